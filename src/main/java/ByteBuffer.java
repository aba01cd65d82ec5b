/**
 * A growable byte buffer: size bytes of data are in use, and it grows by at least growBy.
 */
public final class ByteBuffer {
    public byte[] data;
    public int size;
    public int growBy = 16;
}
