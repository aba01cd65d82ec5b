/**
 * A drawable paired with the screen item that owns it.
 */
public class DrawPair {
    public GameItem item;
    public Drawable drawable;
}
