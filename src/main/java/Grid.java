/**
 * Cells of a mode state's play: the board is 40 columns of ten node slots; a piece's own grid
 * lies on a board and holds the chain of its cells.
 */
public final class Grid
{
    public Column[] columns;
    public int firstColumn;
    public int start;
    public int mask;
    public ActorState owner;

    /** First cell of a piece's grid; the others follow through SceneNode.parent. */
    public SceneNode nodes;
    /** The board a piece's grid lies on; null for a board. */
    public Grid board;

    public Grid()
    {
        columns = new Column[40];
    }

    /**
     * A piece's grid on board: it shares the board's owner and columns and starts with no cells.
     */
    public Grid(Grid board)
    {
        this.board = board;
        owner = board.owner;
        columns = board.columns;
    }
    // ---- read by GameUtil.4 ----
    /** The grid's two drawn layers: the base and the overlay over it. */
    public GridCell base;
    public GridCell overlay;

}
