/**
 * A screen element linked to the element it came from; back returns there.
 */
public abstract class LinkedElement extends GameItem {

    public Context2 previous;

    public LinkedElement(int screenId, int resourceId) {
        super(screenId, resourceId);
    }
}
