/**
 * A block of raw bytes.
 */
public class DataBlock {
    public byte[] bytes;
}
