/**
 * Receives events: a closed target drops them, a busy one keeps the latest as pending, an idle one
 * takes them onto its queue.
 */
public class EventTarget {
    public boolean closed;
    public boolean busy;
    public Event pending;
    public EventStack queue = new EventStack();
}
