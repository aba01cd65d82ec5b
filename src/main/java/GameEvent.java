/**
 * Family B's result of a finished game, handed to the save sections (EventHandler.onEvent): the
 * mode played (slot, mapId), the result reached (value), whether it was won (flags[0] = won[0])
 * and the counters of the game.
 */
public final class GameEvent
{
	public int slot;
	public int mapId;
	public int value;
	public int streak;
	public boolean[] flags = new boolean[3];
	public boolean[] won = this.flags;
	public int[] counters = new int[65];
}
