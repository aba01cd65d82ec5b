/**
 * The scheduled task of a Blinker: every frame it ticks its owner.
 */
public final class BlinkTask extends Actor
{
	public Blinker owner;

	public final void tick(int time, int delta)
	{
		owner.tick(time, delta);
	}
}
