/**
 * A widget that updates its child widgets with a value.
 */
public class WidgetGroup extends Widget {

    public int value;

    public WidgetGroup() {
    }

    /** Takes a new value; the children are updated by applyToList. */
    public void update(int value, int extra) {
        this.value = value;
    }
}
