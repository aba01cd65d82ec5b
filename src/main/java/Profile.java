/**
 * The settings of the game being set up: its mode, level and the outcome of the last one.
 */
public final class Profile
{
	public int mode;
	public int outcome = -1;
	public ShortText context;
	// the save slots, entry 0 the one loaded at start
	public SlotInfo[] items = new SlotInfo(2).slots;
}
