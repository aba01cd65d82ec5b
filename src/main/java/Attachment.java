/**
 * Something a character carries along: the widget that shows it and how long it stays.
 */
public class Attachment {

    public Widget view;
    public int time;

    public Attachment() {
    }
}
