/**
 * The saved status values: one value and eight slots (section 2 of the save).
 */
public final class StatusBar
{
	public int value;
	public int[] slots = new int[8];
}
