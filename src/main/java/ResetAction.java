public final class ResetAction extends Action
{
    public final void execute(int i)
    {
        App app = (App)Game.appHolder.value;

        // Record 0 is marked done before the app restarts.
        Utils.entryAt(0, app.game.profile.records).done = true;

        new Loader();

        System.currentTimeMillis();

        app.restart();
    }

    public final void reset()
    {
    }
}
