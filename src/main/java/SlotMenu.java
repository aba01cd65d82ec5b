/**
 * Indices below 4 assign that slot to the slot target and send command -23 to the slot screen;
 * onReset does nothing.
 */
public final class SlotMenu extends ControlState
{
    public final void onEvent(int index)
    {
	GameMain game = (GameMain)GameUtils.app.game;

	if (index < 4)
	{
	    Engine.assignSlot(game.world.slotList.slots[index], game.world.slotTarget);
	    GameUtils.sendCommand(-23, game.world.slotScreen);
	}
    }

    public final void onReset()
    {
    }

}
