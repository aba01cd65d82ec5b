/**
 * Menu item bound to an OptionsDialog; its index starts at 0.
 */
public final class ListEntry extends MenuItem
{

	public ListEntry(OptionsDialog optionsDialog)
	{
		model = optionsDialog;
		index = 0;
	}

	public OptionsDialog model;
	public int index;
}
