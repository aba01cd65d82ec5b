/**
 * Family B's panel that shows the entries of one award group (a slot of the group list) and
 * remembers which one it was opened for.
 */
public final class SlotScreen extends Screen
{
	public byte selectedSlot;

	public SlotScreen(Context2 host, Panel2 backImage, Panel2 cursorImage)
	{
		super(host, backImage, cursorImage);
	}

	public final void start()
	{
		super.start();
		if (this.menu != null) {
			Platform.selectItem(this.menu, this.selectedSlot);
		}
	}
}
