/**
 * Family B's timeline (family A's ActorList): it moves its clips each frame by update, which is
 * the list's broadcast under B's name.
 */
public class Timeline extends ActorList
{
	// Set while the timeline plays its range.
	public boolean running;
	// The range it plays, from start to end (ms).
	public int start;
	public int end;

	public Timeline()
	{
	}

	public void broadcast(int position, int delta)
	{
		update(position, delta);
	}

	/**
	 * Moves every clip to time (delta ms since the last step).
	 */
	public void update(int time, int delta)
	{
		super.broadcast(time, delta);
		if (this.running && time >= this.end) {
			// The range is through: the timeline stops at its end.
			this.position = this.end;
			this.ready = true;
			this.running = false;
		}
	}

	/**
	 * Plays the timeline from start to end: it is set back to start and runs until it reaches
	 * end.
	 */
	public void setRange(int start, int end)
	{
		this.start = start;
		this.end = end;
		this.position = start;
		this.ready = false;
		this.running = true;
		update(start, 0);
	}
}
