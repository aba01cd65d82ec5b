/**
 * A group of cells (type 90) laid out in a number of columns.
 */
public class CellGroup {
    public int columns;
    public GridCell[] cells;

    public CellGroup(int columns) {
        this.columns = columns;
    }

    /**
     * A group over cells already made, in one column.
     */
    public CellGroup(GridCell[] cells) {
        this.columns = 1;
        this.cells = cells;
    }

    /**
     * Reads the column count and the cell count as varshorts, then each cell as a value.
     */
    public void read(Record record) {
        columns = GameUtil.readShortValue(record);
        int count = GameUtil.readShortValue(record);
        cells = new GridCell[count];
        for (int i = 0; i < count; i++) {
            cells[i] = (GridCell) GameUtil.readValue((byte) 68, true, false, record);
        }
    }
}
