/**
 * An event: linked downward through next on an event stack; slot, value and flags say what it
 * reports, values carries the counters it reports on.
 */
public class Event {
    public Event next;
    public int slot;
    public int value;
    public boolean[] flags = new boolean[1];
    public int[] values;
}
