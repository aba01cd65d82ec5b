/**
 * A path value (type 53): a list of points.
 */
public class Path {
    public short[] points;

    /**
     * Reads a varshort point count, then x and y of each point as varshorts.
     */
    public void read(Record record) {
        int count = GameUtil.readShortValue(record);
        points = new short[count * 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = GameUtil.readShortValue(record);
        }
    }
}
