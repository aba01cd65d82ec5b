/**
 * Something an event list advances with the list position and the time passed.
 */
public abstract class Task extends Updatable {
}
