/**
 * The play statistics kept across games (pieces, moves, combos, rows, points ...), one counter
 * per index; saved as section 3.
 */
public final class Board2
{
	public int[] counters = new int[65];
	// the same counters under the names the save and the key codes use
	public int[] cells = counters;
	public int[] values = counters;
}
