/**
 * The view of a mode actor: the actor it shows.
 */
public final class ActorView {
    public ActorState actor;

    public ActorView(ActorState actor) {
        this.actor = actor;
    }
}
