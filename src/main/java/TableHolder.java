/**
 * The bytes of a resource table and, once initTableHolder has read its header, the stream over
 * them and the entry offsets.
 */
public class TableHolder {

    public byte[] data;
    public DataStream stream;
    public int[] offsets;

    public TableHolder(byte[] data) {
        this.data = data;
    }
}
