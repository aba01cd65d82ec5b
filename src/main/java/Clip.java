/**
 * A timed clip: its length in milliseconds and the time played so far.
 */
public class Clip {
    public int duration;
    public int position;

    public Clip() {
    }

    public Clip(int duration) {
        this.duration = duration;
    }
}
