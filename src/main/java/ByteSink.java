/**
 * A byte buffer written and read at a moving position; modified is set once a stored byte really
 * changes.
 */
public class ByteSink {
    public byte[] buffer;
    public int position;
    public boolean modified;

    public ByteSink(int size) {
        buffer = new byte[size];
    }

    public ByteSink(byte[] buffer) {
        this.buffer = buffer;
    }
}
