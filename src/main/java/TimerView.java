/**
 * Drives a results timer: each advance goes to its owner.
 */
public final class TimerView extends Updatable {
    public TimerState owner;

    public void advance(int position, int delta) {
        if (owner != null) {
            owner.advance(position, delta);
        }
    }
}
