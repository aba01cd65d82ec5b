/**
 * Family B's list panel: a panel whose entries may be enabled or not (hasItem).
 */
public abstract class BasePanel extends Screen
{
	public BasePanel(Context2 host, Panel2 backImage, Panel2 cursorImage)
	{
		super(host, backImage, cursorImage);
	}

	/**
	 * Whether entry index of the panel's list is there to be picked.
	 */
	public boolean hasItem(int index)
	{
		return this.menu != null && index >= 0 && index < this.menu.count;
	}

	/**
	 * Shows the entry now chosen: the panel is repainted.
	 */
	public void updateItem()
	{
		Platform.markDirty(this);
	}
}
