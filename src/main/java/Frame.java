/**
 * Abstract base holding a width, a height and a pixel byte array that starts null.
 */
public abstract class Frame {

    public short width;
    public short height;
    public byte pixels[] = null;
    /** Eight shorts a frame: x, y, width, height, draw offset x and y, two transform values. */
    public short[] data;

	// The decoded picture of the frame's pixels (family B's images), made on first draw.
	public javax.microedition.lcdui.Image image;

}
