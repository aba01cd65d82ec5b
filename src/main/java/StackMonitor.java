/**
 * Watches the top rows of a board and raises a warning while the stack reaches them.
 */
public class StackMonitor {

    public Board board;
    public boolean warning;

    public StackMonitor(Board board) {
        this.board = board;
    }
}
