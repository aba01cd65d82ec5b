/**
 * Family C's name for a registered control (ControlState) that picks a slot: the value event
 * selects the slot with that index, and the reset runs reset.
 */
public abstract class BaseMenu extends ControlState
{
    public void onEvent(int i)
    {
        super.onEvent(i);
        selectSlot(i);
    }

    public void onReset()
    {
        super.onReset();
        reset();
    }

    public abstract void selectSlot(int index);

    public abstract void reset();
}
