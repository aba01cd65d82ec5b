/**
 * Effect whose reset does nothing and whose apply forwards its value as a command to the app's
 * screens.
 */
public final class VibrationControl extends BaseEffect
{


    public final void reset() {
    }

    public final void apply(int maxBrightness) {
        Util.sendCommand(maxBrightness, ((GameApp)Platform.host.app).state.screens);
    }
}
