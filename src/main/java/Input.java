/**
 * The options (volume 0-3, vibration 0-2, difficulty 0-2) and the MG_Impl implementation, with
 * the key state of InputState.
 */
public final class Input extends InputState
{
	// the sound is on (volume 3, what the sound key turns on) until the player or the save says
	public int volume = 3;
	public int vibration;
	public int difficulty;
	public int impl;
	// the unlock bits the first rows of the top menu read (isItemEnabled)
	public int unlocks;
}
