/**
 * Family C's widget: a Widget (position, size, parent and children come from Widget and Widget2)
 * with the layer it is drawn in, an active flag and the span it covers in its parent's list.
 */
public class Drawable extends Widget {
    /**
     * The layer (a container drawn as a unit) this drawable is drawn in.
     */
    public GridCell layer;
    /**
     * Active drawables take part in updates and input; see GameUtil.setActive.
     */
    public boolean active = true;
    /**
     * First position covered and number of positions, for list layouts (GameUtil.edgeOf).
     */
    public short start, span;
    /**
     * Height of one frame or row of this drawable's image.
     */
    public short frameHeight;
    /**
     * Current animation frame.
     */
    public byte frame;

    public Drawable() {
    }
    // ---- family C's name for draw (SlidingPlatform) ----
    public void render(Level level) {
        draw(level);
    }

}
