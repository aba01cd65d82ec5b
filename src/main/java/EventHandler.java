/**
 * Abstract hooks called when entities are added or removed, on each update, and on game events.
 */
public abstract class EventHandler {
    public abstract void onAdd(Entity entity);

    public abstract void onUpdate();

    public abstract void onRemove(Entity entity);

    public abstract void onEvent(GameEvent event, ProgressData progress);
}
