import java.util.TimerTask;

/**
 * The app's background task slot: a task the play scene leaves running (cancelled when the scene
 * is released).
 */
public final class Timer2 {

    public TimerTask task;

    public Timer2() {
    }
}
