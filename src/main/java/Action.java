/**
 * Family C's name for a registered control (ControlState): the value event runs execute and the
 * reset runs reset; kind holds the control's id.
 */
public abstract class Action extends ControlState
{
    public void onEvent(int i)
    {
        super.onEvent(i);
        execute(i);
    }

    public void onReset()
    {
        super.onReset();
        reset();
    }

    public abstract void execute(int i);

    public abstract void reset();
}
