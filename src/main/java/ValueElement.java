/**
 * A screen element that shows one value (builder ids -4, -5, -9).
 */
public class ValueElement extends GameItem {

    public int value;

    public ValueElement(int screenId, int resourceId, int value) {
        super(screenId, resourceId);
        this.value = value;
    }
}
