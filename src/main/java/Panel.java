/**
 * A screen shown over another one (family L and C's name for a Context2 panel screen): its
 * rectangle, content widget and list, whether it was fitted to its content, and the widget
 * that holds its child panel.
 */
public abstract class Panel extends Context2 {

    public short left;
    public short top;
    public short width;
    public short height;
    public Widget content;
    public Widget child;
    public ScrollPane list;
    public boolean fitted;
    public boolean locked;

    public Panel(int screenId, int resourceId) {
        super(screenId, resourceId);
    }

    /** Moves game focus onto the panel's content. */
    public void reset() {
        if (content != null) {
            content.reset();
        }
    }

    /** The panel goes: the hooks of leaving run and its resources are given back. */
    public void dispose() {
        onExpire();
    }

    /** Last hook of a panel: it leaves and releases what it loaded. */
    public void onExpire() {
        unload();
    }
}
