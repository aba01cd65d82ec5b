/**
 * A record read into memory from the record store named store: bytes 0 to 3 hold the crc32 of the
 * rest, and a nonzero dirty has it written back when the read is finished.
 */
public final class RecordBuffer
{
    public ShortText store;
    public byte[] data;
    public int length;
    public int position;
    public int dirty;
}
