/**
 * A table of int values read from an entry; the slide of the mode select looks its stops up in
 * it.
 */
public final class ValueTable {

    public int[] values;

    public ValueTable() {
    }
}
