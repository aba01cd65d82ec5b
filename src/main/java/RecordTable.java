/**
 * A table of save entries kept in one record store: the store name, the version of the last
 * load or save, and the entries in stream order.
 */
public class RecordTable {

    public ShortText name;
    public int version;
    public RecordEntry[] entries;
    public int count;

    public RecordTable(ShortText name, int capacity) {
        this.name = name;
        this.entries = new RecordEntry[capacity];
    }

    /** Adds an entry of length bytes and returns it. */
    public RecordEntry add(int length) {
        RecordEntry entry = new RecordEntry(length);
        entries[count++] = entry;
        return entry;
    }
}
