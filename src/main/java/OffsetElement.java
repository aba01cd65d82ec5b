/**
 * A screen element with two choice commands and a title entry (builder ids -8, -46, -51, -52).
 */
public class OffsetElement extends GameItem {

    public int firstChoice;
    public int secondChoice;
    public int title;

    public OffsetElement(int screenId, int resourceId, int firstChoice, int secondChoice, int title) {
        super(screenId, resourceId);
        this.firstChoice = firstChoice;
        this.secondChoice = secondChoice;
        this.title = title;
    }
}
