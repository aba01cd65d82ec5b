/**
 * One save entry of a RecordTable: a fixed number of data bytes, an enabled flag, a dirty flag
 * set when the data changed, and a cursor for reading and writing the data.
 */
public class RecordEntry {

    public byte[] data;
    public int length;
    public int cursor;
    public boolean enabled;
    public boolean dirty;

    public RecordEntry(int length) {
        this.length = length;
        this.data = new byte[length];
    }
}
