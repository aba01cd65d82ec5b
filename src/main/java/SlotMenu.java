public final class SlotMenu extends ControlState
{
    public final void onEvent(int i)
    {
	GameMain instance = (GameMain)GameUtils.app.game;

	if (i < 4)
	{
	    Engine.assignSlot(instance.world.slotList.slots[i], instance.world.slotTarget);
	    GameUtils.sendCommand(-23, instance.world.slotScreen);
	}
    }

    public final void onReset()
    {
    }

}
