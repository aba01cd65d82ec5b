/**
 * A list of items scrolled inside a content window: vertical or horizontal, centred when the
 * items fit; viewSize is the window's extent along the scroll axis.
 */
public class ScrollView extends GridCell {

    public Container content;
    public int itemCount;
    public boolean vertical = true;
    public boolean centred;
    public short viewSize;

    public ScrollView() {
    }

    /** Lays the items out again and repaints. */
    public void refresh() {
        GameData.layout(this);
    }
}
