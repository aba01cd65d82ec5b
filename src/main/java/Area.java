/**
 * An area of the play view and the one-tick flags raised on it: a flag set with setFlag stays
 * until cleared, a pulsed one is seen for a single tick.
 */
public class Area {

    public short x;
    public short y;
    public short width;
    public short height;
    public byte[] flags = new byte[16];
    public boolean[] pulses = new boolean[16];
    /** Effects spawned in the area (sprite, frame and position), the newest last. */
    public java.util.Vector effects = new java.util.Vector();

    public Area() {
    }

    public Area(short x, short y, short width, short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
