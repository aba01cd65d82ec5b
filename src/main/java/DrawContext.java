/**
 * An input layer of a scene: the item and overlay it places, their bounds, and the canvas pieces
 * (container, shadow, buffer) it owns until released.
 */
public class DrawContext extends GridCell {
    public Asset frame;
    public Drawable item;
    public Drawable overlay;
    public short[] bounds;
    public GridCell container;
    public Drawable shadow;
    public Drawable buffer;
    public Object owner;

    /**
     * The item sees the event first; the context itself then passes it on like any container.
     */
    public boolean handlePointer(Drawable source, int action, int param) {
        if (item instanceof GridCell && ((GridCell) item).handlePointer(source, action, param)) {
            return true;
        }
        return super.handlePointer(source, action, param);
    }
}
