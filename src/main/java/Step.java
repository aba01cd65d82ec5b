/**
 * One step of a route: where it goes and how long it takes.
 */
public class Step {
    public short x, y;
    public int time;
}
