/**
 * The common root of the things a screen shows and runs: widgets and the timed effects on them.
 * An effect is started with a delay and a parameter, runs until finished, or is stopped early.
 */
public class Element extends Updatable {

    public boolean started;
    public boolean finished;
    public boolean stopped;
    // milliseconds left before a started effect begins, and the value it was started with
    public int startDelay;
    public int startValue;

    /**
     * Starts the element: it begins after delay milliseconds with the given value.
     */
    public void start(int delay, int value) {
        started = true;
        finished = false;
        stopped = false;
        startDelay = delay;
        startValue = value;
    }
}
