/**
 * A linked stack of events: the first pushed stays the bottom, top is the latest.
 */
public final class EventStack {
    public Event top;
    public Event bottom;
    public int size;
}
