/**
 * An entry value of the object graph (readValue type 71): flags and data bytes; its readers add
 * their own fields.
 */
public class Entry
{
    // ---- an entry value (type 71) of the object graph: flags and data bytes ----
    public int flags;
    public byte[] data;

    // ---- read by GameUtil.7 ----
    /** The entry's length in bytes and the read position in it. */
    public int length;
    public int position;

}
