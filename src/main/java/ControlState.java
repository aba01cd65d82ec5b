public class ControlState
{
    // Instance fields

    public int y;
    public int x;
    public int[] values = null;
    public int kind;
    public boolean dirty;
    // the slot of world.controls the control was registered into
    public int index;

    public ControlState()
    {
        kind = 26;
    }

    public void onEvent(int i)
    {
        dirty = true;
    }

    public void onReset()
    {
        dirty = false;
    }
}
