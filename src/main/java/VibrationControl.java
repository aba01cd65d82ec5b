/**
 * Effect whose reset does nothing and whose apply forwards its value as a command to the app's
 * screens.
 */
public final class VibrationControl extends ControlState
{


    public final void onReset() {
    }

    public final void onEvent(int command) {
        Engine.dispatch(command, ((GameMain)Platform.host.app).world.screens);
    }
}
