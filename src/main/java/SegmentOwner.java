/**
 * What holds a chain of family A's pieces (Segment.owner): the first and last of the chain
 * linked through Segment.prev and next.
 */
public class SegmentOwner {

    public Segment first;
    public Segment last;
    public int count;

    public SegmentOwner() {
    }

    /** Adds a piece at the end of the chain and makes this its owner. */
    public void add(Segment segment) {
        segment.owner = this;
        segment.next = null;
        segment.prev = last;
        if (last != null) {
            last.next = segment;
        } else {
            first = segment;
        }
        last = segment;
        count++;
    }

    /** Takes a piece out of the chain. */
    public void remove(Segment segment) {
        if (segment.owner != this) {
            return;
        }
        if (segment.prev != null) {
            segment.prev.next = segment.next;
        } else {
            first = segment.next;
        }
        if (segment.next != null) {
            segment.next.prev = segment.prev;
        } else {
            last = segment.prev;
        }
        segment.owner = null;
        segment.next = null;
        segment.prev = null;
        count--;
    }
}
