/**
 * A list of family B's pieces chained through Tetromino.previous and next (the pieces on a
 * world context, or spare ones kept for reuse).
 */
public class EntityList {

    public Tetromino head;
    public Tetromino tail;
    public int count;

    public EntityList() {
    }

    /** Adds a piece at the end. */
    public void add(Tetromino piece) {
        piece.next = null;
        piece.previous = tail;
        if (tail != null) {
            tail.next = piece;
        } else {
            head = piece;
        }
        tail = piece;
        count++;
    }

    /** Takes a piece out of the list. */
    public void remove(Tetromino piece) {
        if (piece.previous != null) {
            piece.previous.next = piece.next;
        } else if (head == piece) {
            head = piece.next;
        } else {
            return;
        }
        if (piece.next != null) {
            piece.next.previous = piece.previous;
        } else {
            tail = piece.previous;
        }
        piece.next = null;
        piece.previous = null;
        count--;
    }
}
