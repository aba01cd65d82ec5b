/**
 * Drives a countdown: each tick goes to its owner's resize; the results show the rank it takes.
 */
public final class TickTask extends Actor {
    public CountdownState owner;
    // whether the results have shown the rank this countdown took
    public boolean shown;

    public void tick(int time, int delta) {
        if (owner != null) {
            owner.resize(time, delta);
            // once the rank is taken, the results get it as soon as they are shown
            if (owner.finished && !shown) {
                shown = Engine.showRank(owner);
            }
        }
    }
}
