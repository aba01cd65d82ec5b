/**
 * An object-graph value holding an array of shorts (type 35).
 */
public class ShortList {
    public short[] values;
}
