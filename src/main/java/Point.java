/**
 * Mutable pair of integer x and y coordinates, both set by the constructor.
 */
public final class Point {

    // Fields
    public int x;
    public int y;

    // Constructor
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

}
