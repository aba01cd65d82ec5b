/**
 * A widget that sends effects at a target widget at a rate while bound; delay is its start
 * delay.
 */
public class Emitter extends Effect {

    public int rate;
    public int delay;
    public boolean active;

    public Emitter() {
    }
}
