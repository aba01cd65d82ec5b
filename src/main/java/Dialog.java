/**
 * The app's timeline slots: each slot plays a timeline (an ItemList of clips) over its length,
 * at a speed in percent; screens play their enter and leave animations through them. Ticked once
 * a frame by the app.
 */
public final class Dialog extends Actor
{
	public static final int SLOTS = 8;

	public ItemList[] lists = new ItemList[SLOTS];
	public int[] lengths = new int[SLOTS];
	public int[] times = new int[SLOTS];
	// 1 while the slot plays, 0 when stopped
	public byte[] directions = new byte[SLOTS];
	public boolean[] loops = new boolean[SLOTS];
	public int[] speeds = new int[SLOTS];
	// the resource and clip count of a slot opened from a screen's record
	public int[] sources = new int[SLOTS];
	public int[] clips = new int[SLOTS];

	public final void tick(int time, int delta)
	{
		for (int i = 0; i < SLOTS; i++)
		{
			if (directions[i] == 0)
				continue;
			int from = times[i];
			int to = from + delta * speeds[i] / 100;
			int length = lengths[i];
			if (to >= length)
			{
				if (loops[i] && length > 0)
				{
					to %= length;
				}
				else
				{
					to = length;
					directions[i] = 0;
				}
			}
			times[i] = to;
			if (lists[i] != null)
				lists[i].advance(to, to - from);
		}
	}
}
