/**
 * Public mutable left, top, right and bottom ints plus a flags byte.
 */
public final class Bounds {
    public int left;
    public byte flags = 0;
    public int top;
    public int right;
    public int bottom;

    public Bounds() {
    }
}
