import javax.microedition.rms.RecordStore;

/**
 * A byte stream over the one record of a record store: mode 0 reads the record into buffer
 * (ok when that worked), mode 1 collects bytes that closeStream writes back.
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
            buffer = new byte[size];
            ok = true;
            return;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(GameData.substring(name, 0, GameData.clampLength(GameData.textLength(name.chars))), false);
            if (store.getNumRecords() > 0) {
                buffer = store.getRecord(store.getNextRecordID() - 1);
                ok = buffer != null;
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
