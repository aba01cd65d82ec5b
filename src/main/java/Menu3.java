/**
 * A list that keeps one of its items selected; the up and down keys move the selection onto the
 * next enabled item.
 */
public class Menu3 extends ScrollList
{
	public int selected = -1;
	// the item that marks the selection
	public Drawable2 highlight;

	/**
	 * Lays the items out again after some were taken out.
	 */
	public void rebuild()
	{
		GameUtils.layoutList(this);
	}

	public boolean onEvent(Drawable2 focus, int event, int key)
	{
		if ((event == -119 || event == -120) && (key == 1 || key == 2) && itemCount > 0)
		{
			int step = key == 1 ? -1 : 1;
			int index = selected;
			for (int i = 0; i < itemCount; i++)
			{
				index += step;
				if (index < 0)
					index = itemCount - 1;
				else if (index >= itemCount)
					index = 0;
				Drawable2 item = items[index];
				if (item != null && item.enabled && item.visible)
				{
					Engine.selectItem(index, true, true, true, this);
					break;
				}
			}
			return true;
		}
		return super.onEvent(focus, event, key);
	}
}
