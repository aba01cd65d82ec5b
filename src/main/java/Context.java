/**
 * Groups the device context, the state manager and the resource handle.
 */
public final class Context
{
    public Context2 device;
    public StateManager engine;
    public Handle resources;
}
