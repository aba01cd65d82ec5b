/**
 * A text field of family C: a drawable with the x offsets of its text runs.
 */
public class TileMap extends Drawable {
    public short[] offsets = new short[4];
    public ShortText text;
}
