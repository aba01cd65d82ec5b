/**
 * The cells of a mode's board, by row (0 top, 39 bottom) and column: the block in each, or null.
 */
public final class CellGrid {

    public Block[][] cells = new Block[40][10];

    public CellGrid() {
    }
}
