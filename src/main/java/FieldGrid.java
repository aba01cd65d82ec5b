/**
 * The starting field of a level: ten columns of cell values per row, read for the start level.
 */
public class FieldGrid {

    public byte[][] cells;
    public int level;

    public FieldGrid(byte[][] cells, int level) {
        this.cells = cells;
        this.level = level;
    }
}
