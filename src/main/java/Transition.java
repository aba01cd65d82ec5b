/**
 * A switch between two panels: the pair being swapped, the screen shown for it and the phase it
 * is in.
 */
public final class Transition
{
    public Panel first;
    public Panel second;
    public Panel pending;
    public Context2 target;
    public int phase;
}
