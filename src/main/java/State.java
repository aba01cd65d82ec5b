/**
 * A state of play that can be frozen; countdowns build on it.
 */
public class State {
    public boolean frozen;
}
