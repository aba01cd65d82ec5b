public final class SettingsPanel extends Action
{
    public final void execute(int i)
    {
        int id = kind;
        Input settings = ((GameMain)Game.appHolder.value).world.input;

        // Volumes 1 to 3 go through applyVolume, and only when they differ from the current value.
        // Zero is stored directly, and any other value is ignored.
        if (id == 14)
        {
            if (i == 1 || i == 2 || i == 3)
            {
                if (settings.controlMode != i)
                {
                    Engine.setControlMode(i, settings);
                }
            }
            else if (i == 0)
                settings.controlMode = i;
        }
        else if (id == 15)
        {
            if (i == 0 || i == 1 || i == 2)
                settings.displayMode = i;
        }
        else if (id == 16)
        {
            if (i == 0 || i == 1 || i == 2)
                settings.soundMode = i;
        }

        // The controller is notified after every call, even when no setting changed.
        GameUtils.dispatch(-16, ((GameMain)Game.appHolder.value).world.screens);
    }

    public final void reset()
    {
    }
}
