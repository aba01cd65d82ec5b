/**
 * A media handle held for a clip; -1 means none. Kind 8 keeps its handle while the clip is
 * locked.
 */
public class HandleEntry {

    public int handle = -1;
    public byte kind;
    public MediaClip owner;

    public HandleEntry(byte kind, MediaClip owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
