/**
 * A language slot: the text pack's language index it holds (the picked target: that language's
 * code, Engine.assignSlot), and for a catalog the slots to pick from.
 */
public final class SlotInfo
{
	public int value;
	public SlotInfo[] slots;
	public boolean enabled;

	public SlotInfo()
	{
	}

	/**
	 * A catalog of count slots holding 0 to count - 1.
	 */
	public SlotInfo(int count)
	{
		slots = new SlotInfo[count];
		for (int i = 0; i < count; i++)
		{
			slots[i] = new SlotInfo();
			slots[i].value = i;
		}
	}
}
