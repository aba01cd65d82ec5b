/**
 * Key values stored in groups of three; the first of each group is the value.
 */
public final class KeyTable {
    public int[] values;

    public KeyTable(int count) {
        values = new int[count * 3];
    }
}
