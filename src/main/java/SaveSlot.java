/**
 * Slot with stats, a holder and three flags; typeId starts at 255.
 */
public final class SaveSlot
{

	public StateHolder holder;
	public Record stats;
	public int count;
	public short typeId = 255;
	public boolean active;
	public boolean visible;
	public boolean dirty;
}
