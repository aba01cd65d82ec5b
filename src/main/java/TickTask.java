/**
 * Drives a countdown: each tick goes to its owner's resize.
 */
public final class TickTask extends Actor {
    public CountdownState owner;

    public void tick(int time, int delta) {
        if (owner != null) {
            owner.resize(time, delta);
        }
    }
}
