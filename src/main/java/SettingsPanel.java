public final class SettingsPanel extends Action
{
    public final void execute(int i)
    {
        int id = actionId;
        Settings settings = ((App)Game.appHolder.value).game.settings;

        // Volumes 1 to 3 go through applyVolume, and only when they differ from the current value.
        // Zero is stored directly, and any other value is ignored.
        if (id == 14)
        {
            if (i == 1 || i == 2 || i == 3)
            {
                if (settings.volume != i)
                {
                    Utils.applyVolume(i, settings);
                }
            }
            else if (i == 0)
                settings.volume = i;
        }
        else if (id == 15)
        {
            if (i == 0 || i == 1 || i == 2)
                settings.vibration = i;
        }
        else if (id == 16)
        {
            if (i == 0 || i == 1 || i == 2)
                settings.difficulty = i;
        }

        // The controller is notified after every call, even when no setting changed.
        Game.dispatch(-16, ((App)Game.appHolder.value).game.controller);
    }

    public final void reset()
    {
    }
}
