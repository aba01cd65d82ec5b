/**
 * The input queue: the level state it currently feeds and the resource it uses.
 */
public class TaskQueue {
    public ActorState current;
    public Asset frame;
}
