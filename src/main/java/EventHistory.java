/**
 * The events a target went through; going back drops the current one and hands the one before to
 * the target again.
 */
public final class EventHistory {
    public EventStack stack = new EventStack();
    public EventTarget target;
}
