/**
 * An item drawn from its frame set (a sprite sheet): left, middle and right frames across its
 * width.
 */
public class Item extends Drawable {

    public SpriteSheet frames;
    public int count;
    /** The value the item stands for in a list. */
    public short value;

    public Item() {
    }
}
