/**
 * Ten sprite slots with one bit per slot for the normal and for the overlay sprites in them.
 */
public final class SpriteMask {
    public Sprite[] sprites = new Sprite[10];
    public int normalBits;
    public int overlayBits;
}
