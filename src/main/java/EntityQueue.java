/**
 * Family B's piece queue base: a ring of the coming pieces of a mode state's game, built on the
 * world context they fall into.
 */
public class EntityQueue {

    /** 2 hands out the ring in order; 0 and other modes make a fixed piece. */
    public byte mode = 2;
    public Tetromino[] entities;
    public int head;
    public int capacity;
    public UnitState unit;
    public WorldContext context;

    public EntityQueue(UnitState unit) {
        this.unit = unit;
        this.context = new WorldContext(unit);
    }

    /** Makes the ring hold count pieces, none handed out yet. */
    public void reset(int count) {
        entities = new Tetromino[count];
        capacity = count;
        head = 0;
    }
}
