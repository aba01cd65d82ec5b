/**
 * A linked element that shows icons (builder id -17).
 */
public class LinkedIconElement extends LinkedElement {

    public LinkedIconElement(int screenId, int resourceId) {
        super(screenId, resourceId);
    }
}
