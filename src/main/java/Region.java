/**
 * A board region of a tile: first and last row and the columns it covers as a mask.
 */
public class Region {

    public int firstRow;
    public int lastRow;
    public int mask;

    public Region() {
    }
}
