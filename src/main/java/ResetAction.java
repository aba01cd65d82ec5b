/**
 * Executing enables options entry 0, creates a Loader and then restarts the application; reset
 * does nothing.
 */
public final class ResetAction extends Action
{
    public final void execute(int i)
    {
        GameMain app = (GameMain)Game.appHolder.value;

        Engine.getEntry(0, app.world.options.items).enabled = true;

        new Loader();

        System.currentTimeMillis();

        app.restart();
    }

    public final void reset()
    {
    }
}
