/**
 * A position on the board.
 */
public class Position {
    public short x, y;
}
