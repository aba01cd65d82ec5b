/**
 * Abstract base holding a width, a height and a pixel byte array that starts null.
 */
public abstract class Frame {

    public short width;
    public short height;
    public byte pixels[] = null;
}
