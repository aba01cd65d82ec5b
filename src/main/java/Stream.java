import javax.microedition.rms.RecordStore;

/**
 * A byte stream over the one record of a record store, whose bytes 0 to 3 hold the crc32 of the
 * rest: mode 0 reads the record into buffer (ok when it has the size asked for and its checksum
 * holds; reading goes on after the checksum), mode 1 collects bytes after the checksum's room
 * that closeStream writes back with the checksum.
 */
public class Stream {

    public ShortText name;
    public byte mode;
    public byte[] buffer;
    public int position;
    public boolean ok;

    public Stream(ShortText name, byte mode, int size) {
        this.name = name;
        this.mode = mode;
        if (mode == 1) {
            position = 4;
            buffer = new byte[size + 4];
            ok = true;
            return;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(GameData.substring(name, 0, GameData.clampLength(GameData.textLength(name.chars))), false);
            if (store.getNumRecords() > 0) {
                buffer = store.getRecord(store.getNextRecordID() - 1);
                // a record of another length is not this table's
                ok = buffer != null && buffer.length == size + 4 && (int) GameUtil.crc32(buffer, 4, size) == GameUtil.readInt(this);
            }
        } catch (Exception e) {
            ok = false;
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // the store is left as it was
        }
        if (buffer == null) {
            buffer = new byte[size];
        }
    }
}
