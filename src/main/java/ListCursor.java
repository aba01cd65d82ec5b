/**
 * Walks an EntityList from its head: next() hands out each piece once, then null.
 */
public class ListCursor {

    public EntityList list;
    public Tetromino current;

    public ListCursor() {
    }

    /** Starts a walk over list. */
    public void reset(EntityList list) {
        this.list = list;
        this.current = null;
    }

    public Tetromino next() {
        if (list == null) {
            return null;
        }
        current = current == null ? list.head : current.next;
        return current;
    }
}
