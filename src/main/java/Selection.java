/**
 * Key repeat of the board: the held key, a key pressed across its axis (pending, wins while held),
 * the time to the next repeat, and the level state the moves go to.
 */
public class Selection {
    public int heldKey;
    public int pendingKey;
    public int repeatDelay;
    public ActorState settings;

    public Selection(ActorState settings) {
        this.settings = settings;
    }
}
