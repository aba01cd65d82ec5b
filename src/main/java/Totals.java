/**
 * Running totals: values[0] is the main total and values[4] the extra one that a nonzero mode adds.
 */
public class Totals {
    public int[] values = new int[5];
    public int mode;
}
