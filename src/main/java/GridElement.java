/**
 * A screen element (builder id -55) laid out as a grid: count cells from first, columns a row,
 * offset and step between them.
 */
public class GridElement extends GameItem {

    public int count;
    public int first;
    public int columns;
    public int offset;
    public int step;

    public GridElement(int screenId, int count, int first, int columns, int offset, int step) {
        super(screenId, 0);
        this.count = count;
        this.first = first;
        this.columns = columns;
        this.offset = offset;
        this.step = step;
    }
}
