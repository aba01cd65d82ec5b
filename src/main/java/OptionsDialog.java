/**
 * The options list that its rows (ListEntry.model) belong to: the rows and the one chosen.
 */
public class OptionsDialog
{
	public ListEntry[] rows;
	public int selected;
}
