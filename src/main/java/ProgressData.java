/**
 * 65 progress counters; AchievementSet reads indices 0, 1, 6, 16, 18 and 24.
 */
public final class ProgressData
{

	public ProgressData()
	{
		values = null;
		values = new int[65];
		flags = new boolean[3];
	}

	public int values[];
	public boolean flags[] = null;
	// The award bonuses unlocked (the same array as the app's Achievements.earned, set by
	// Platform.getProgress).
	public boolean[] unlocked;

}
