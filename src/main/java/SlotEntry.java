/**
 * A state-machine entry: the actor it drives, its current state and the requested next state, or
 * a stored settings slot (content under an id).
 */
public class SlotEntry {
    public ActorState actor;
    public byte state;
    /**
     * The pending request; -1 means none (the default branch of advance turns it into 3).
     */
    public byte nextState = -1;
    public boolean fresh;
    public int elapsed;
    public Object content;
    public int id;
    public byte kind;

    public SlotEntry() {
    }

    public SlotEntry(ActorState actor) {
        this.actor = actor;
        actor.stateEntry = this;
        actor.phaseTracker = this;
    }
}
