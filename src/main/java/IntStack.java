/**
 * A stack of ints over an array: size is the number of values in use, changed marks a push since
 * the last pop.
 */
public class IntStack {
    public int[] values;
    public int size;
    public boolean changed;

    public IntStack() {
        this(8);
    }

    public IntStack(int capacity) {
        values = new int[capacity];
    }

    /**
     * Grows the array by doubling when it is full.
     */
    public void push(int value) {
        if (size == values.length) {
            int[] grown = new int[values.length * 2 + 1];
            System.arraycopy(values, 0, grown, 0, size);
            values = grown;
        }
        values[size] = value;
        size = size + 1;
        changed = true;
    }
}
