/**
 * A typed series of ints: type, values (count of them) and the mode they are used in.
 */
public class IntSeries {
    public int type;
    public int[] values;
    public int count;
    public int mode;
}
