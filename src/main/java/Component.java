/**
 * An animated widget channel: values[0..3] the target, values[4..7] the base a non-zero state
 * adds it to; listener is told of each change.
 */
public class Component extends Widget {

    public int[] values = new int[8];
    public byte state;
    public Drawable2 listener;

    /** Time the channel has run. */
    public int elapsed;

    public Component() {
    }

    /** Runs the channel on by delta milliseconds. */
    public void update(int time, int delta) {
        elapsed += delta;
        animate(elapsed, 0);
    }

    /** Tells the listener the channel's values changed. */
    public void animate(int time, int mode) {
        if (listener != null) {
            listener.handleEvent(0, true, this);
        }
    }
}
