/**
 * Bytes read big-endian from offset on (GameUtil.readInt).
 */
public final class ByteReader {
    public byte[] data;
    public int offset;

    public ByteReader(byte[] data) {
        this.data = data;
    }
}
