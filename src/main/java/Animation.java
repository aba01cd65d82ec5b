/**
 * Family B's selectable list (a scrolling pane whose entries can be picked), which the data also
 * gives key values (type 76) and which a finished game hands round as its result (slot, value).
 */
public class Animation extends ScrollPane
{
	// The entry picked (selection) and the one the pointer last hit (current), the id of the
	// widget it answers, and the key values the data gives it.
	public int selection;
	public int current;
	public int targetId;
	// How far the list is scrolled (kept while a panel over it is open).
	public int position;
	public int[] values;
	// As a game's result: the mode (slot, stage) and the result reached in it (value), whether
	// it was won (flags[0]), its best combo (score) and the counters of the game.
	public int slot;
	public int value;
	public int stage;
	public int score;
	public boolean[] flags = new boolean[3];
	public int[] counts = new int[65];

	public Animation()
	{
	}

	/**
	 * Shows the entry picked: the pane scrolls it into view.
	 */
	public void update()
	{
		if (this.count > 0) {
			Engine.select(this.selection, true, false, true, this);
		}
	}
}
