/**
 * Entry reader: the objects of one archive entry, read in order by GameUtil.readValue from the
 * entry's bytes, with the back-reference table and the cursor that the typed lookups share.
 */
public class Record {
    /**
     * The entry's bytes; every value of the object graph is read from here in stream order.
     */
    public DataStream input;
    /**
     * Back-reference table: the entry's objects in the order their reads began. Typed lookups
     * (GameUtil.getObject) read it by index.
     */
    public Object[] objects;
    /**
     * The same table as objects, under the typed lookups' name (both set by read).
     */
    public Object[] entries;
    /**
     * Next free slot of objects, reserved by readValue before an inline value is read.
     */
    public int nextIndex;
    public int objectCount;
    /**
     * Entries this one depends on; a back-reference first counts through their shared objects.
     */
    public Record[] children;
    public int childCount;
    /**
     * What this entry offers to the entries that depend on it: its objects once it is read.
     */
    public Object[] shared;
    public int sharedCount;
    /**
     * Cursor of the typed lookups: index -1 reads the object here and moves it on by one.
     */
    public int cursor;
    /**
     * 0 while empty, 6 once the objects are read.
     */
    public byte state;
    /**
     * Kind stamped on the record by its user (the board grid is stamped 11 before its cells are
     * taken).
     */
    public int kind;
    /**
     * Resource id this record was read for, or 0.
     */
    public int id;

    public Record() {
    }

    public Record(DataStream input) {
        this.input = input;
    }

    /**
     * Reads the entry: a varshort dependency count, that many resource ids (int) of entries whose
     * objects back-references may reach, then a varshort object count and that many values, each
     * with its own type byte. The dependencies load through Engine.loadAsset and stay loaded.
     */
    public void read() {
        this.state = 0;
        this.childCount = GameUtil.readShortValue(this);
        this.children = new Record[this.childCount];
        for (int i = 0; i < this.childCount; i++) {
            Asset dependency = Engine.loadAsset(GameData.readInt(this.input));
            // A dependency that cannot be loaded leaves its place empty; readValue skips it.
            this.children[i] = dependency != null ? dependency.record : null;
        }
        this.objectCount = GameUtil.readShortValue(this);
        this.objects = new Object[this.objectCount];
        this.entries = this.objects;
        this.nextIndex = 0;
        this.cursor = 0;
        while (this.nextIndex < this.objectCount) {
            int before = this.nextIndex;
            GameUtil.readValue((byte) 0, true, false, this);
            // A top-level null or back-reference takes no slot; the table is then left as read.
            if (this.nextIndex == before) {
                break;
            }
        }
        this.shared = this.objects;
        this.sharedCount = this.objectCount;
        this.state = 6;
    }
}
