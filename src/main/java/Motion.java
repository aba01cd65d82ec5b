/**
 * An animation clip on a timeline: each frame it sets its channels' values at the clip's time on
 * the widget it is bound to.
 */
public final class Motion extends Actor
{
	// the channels of the clip, each driving one property of the target
	public Component[] track;
	public Drawable2 target;
	// the time the clip has been played to
	public int position;

	public final void advance(int position, int delta)
	{
		this.position = position;
		tick(position, delta);
	}

	public final void tick(int time, int delta)
	{
		if (track == null || target == null)
			return;
		for (int i = 0; i < track.length; i++)
		{
			if (track[i] != null)
				Engine.playChannel(time, track[i]);
		}
	}
}
