/**
 * How an actor decides its next move: the mode it is in and its timer.
 */
public class Behavior {
    public byte mode;
    public int timer;
}
