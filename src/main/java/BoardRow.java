/**
 * A row of the play board with its block and marker counts; filledMask mirrors the occupied
 * cells (1023 when all ten are full).
 */
public class BoardRow extends Row {

    public int blockCount;
    public int markerCount;
    public short filledMask;
    /** Row index on the board, 0 at the top. */
    public int index;

    public BoardRow(int index) {
        this.index = index;
    }
}
