/**
 * Uses resize as a per-tick timer. In phase 7 it counts up to 3000, records the rank and marks the
 * countdown finished. Once finished, and after the phase leaves 7, a second 3000 grace period ends
 * the countdown. Any other unfinished phase removes the ticker from the scheduler.
 */
public final class CountdownState extends State
{

	public final void resize(int time, int delta)
	{
		if (phase == 7 && !finished)
		{
			elapsed += delta;
			if (elapsed >= 3000)
			{
				result = Engine.rankOf(1, ((GameMain) Engine.host.screen).world.stats);
				finished = true;
				remaining = 0;
				graceElapsed = 0;
				return;
			}
		} else
		if (phase == 7 || finished)
		{
			if (phase != 7)
			{
				graceElapsed += delta;
				if (graceElapsed >= 3000)
					Engine.endCountdown(this);
			}
		} else
		{
			Engine.host.screen.scheduler.remove(ticker);
		}
	}

	public CountdownState()
	{
		phase = 0;
		ticker = new TickTask();
		ticker.owner = this;
		scores = new int[13];
	}

	public TickTask ticker;
	public int phase;
	public int elapsed;
	public int result;
	public boolean finished;
	public int remaining;
	public int graceElapsed;
	public int scores[] = null;
}
