/**
 * The options (volume 0-3, vibration 0-2, difficulty 0-2) and the MG_Impl implementation, with
 * the key state of InputState.
 */
public final class Input extends InputState
{
	public int controlMode;
	public int displayMode;
	public int soundMode;
	public int impl;
	// bit n set once key id n is bound to the menu (Toolbox.refreshSlot)
	public int unlocks;
}
