/**
 * A task that a scheduled proxy ticks once a frame.
 */
public abstract class Component2 extends Actor
{
	public abstract void tick(int time, int delta);
}
