/**
 * Applies a chosen value to the world's input settings according to kind. Kind 14 sets volume: 1
 * to 3 go through Engine.setVolume, only when the value differs, and 0 is set directly. Kind 15
 * sets vibration and kind 16 sets difficulty, each only for 0 to 2. Other values are ignored, and
 * the screens are sent -16 afterward in every case.
 */
public final class SettingsPanel extends Action
{
    public final void execute(int value)
    {
        Input settings = ((GameMain)Game.appHolder.value).world.input;

        if (kind == 14)
        {
            if (value == 1 || value == 2 || value == 3)
            {
                if (settings.volume != value)
                {
                    Engine.setVolume(value, settings);
                }
            }
            else if (value == 0)
                settings.volume = value;
        }
        else if (kind == 15)
        {
            if (value == 0 || value == 1 || value == 2)
                settings.vibration = value;
        }
        else if (kind == 16)
        {
            if (value == 0 || value == 1 || value == 2)
                settings.difficulty = value;
        }

        GameUtils.dispatch(-16, ((GameMain)Game.appHolder.value).world.screens);
    }

    public final void reset()
    {
    }
}
