/**
 * A sequence that runs over time or hands out items in turn. As a timed element (a tile's
 * sequence, an effect) start(delay, length) runs it for length milliseconds after delay until
 * finished. As a piece queue (Sequencer, ByteQueue) it keeps a ring of the next pieces: mode 2
 * hands them out in order and refills, other modes make a fixed piece. indices, header and
 * tables hold a font sequence read from an entry (type 51).
 */
public class Sequence extends Element {

    /** 2 hands out the ring in order; 0 and other modes make a fixed item. */
    public byte mode = 2;
    /** Ring of the coming pieces of family A (Sequencer). */
    public Segment[] frames;
    /** Ring of the coming pieces of family C (ByteQueue). */
    public ChunkDecoder[] items;
    /** Next ring slot to hand out (A: position, C: cursor). */
    public int position;
    public int cursor;
    /** Ring size (A: length, C: capacity). */
    public int length;
    public int capacity;
    /** Mode state the queue serves. */
    public UnitState unit;
    public ActorState actor;

    /** Time the started sequence has run. */
    public int elapsed;

    /** Font sequence read from an entry. */
    public short[] indices;
    public byte[] header;
    public int tableCount;
    public int[][] tables;

    public Sequence() {
    }

    public Sequence(UnitState unit) {
        this.unit = unit;
    }

    public Sequence(ActorState actor) {
        this.actor = actor;
    }

    /** Makes the ring of family A hold count pieces, none handed out yet. */
    public void reset(int count) {
        frames = new Segment[count];
        length = count;
        position = 0;
    }

    /** Makes the ring of family C hold count pieces, none handed out yet. */
    public void fill(int count) {
        items = new ChunkDecoder[count];
        capacity = count;
        cursor = 0;
    }

    /** Starts the timed sequence: it runs length milliseconds once delay has passed. */
    public void start(int delay, int length) {
        super.start(delay, length);
        elapsed = 0;
        finished = length <= 0;
    }

    /** Advances the timed sequence; it finishes once its length has run. */
    public void update(int delta) {
        if (!started || stopped || finished) {
            return;
        }
        if (startDelay > 0) {
            startDelay -= delta;
            return;
        }
        elapsed += delta;
        if (elapsed >= startValue) {
            finished = true;
        }
    }

    public void tick(int time, int delta) {
        update(delta);
    }

    /** Stops the timed sequence where it is. */
    public void stop() {
        stopped = true;
    }
}
