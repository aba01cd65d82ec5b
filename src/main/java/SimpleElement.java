/**
 * A plain screen element (builder ids -42, -48).
 */
public class SimpleElement extends GameItem {

    public SimpleElement(int screenId, int resourceId) {
        super(screenId, resourceId);
    }
}
