/**
 * A linked element that shows a page of text (builder ids -35, -36).
 */
public class LinkedTextElement extends LinkedElement {

    public LinkedTextElement(int screenId, int resourceId) {
        super(screenId, resourceId);
    }
}
