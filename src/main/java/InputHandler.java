public final class InputHandler extends Handler
{

    public InputHandler() {
        keys = ((Game)Platform.context.engine).session.keys;
    }

    /**
     * Flag 12 is consumed at most once per raise, and only while enabled, before dismissing the
     * handler.
     */
    public final void onInput(int code, int state)
    {
        if(enabled && Util.isFlagRaised((byte)12, keys))
        {
            Util.clearFlag((byte)12, keys);
            Platform.dismiss(this);
        }
    }

    public int counter;
    public Widget target;
    public boolean enabled;
    public short buffer[] = null;
    public AppState keys;
    public Widget second;
    public int index;
    public boolean input;
    public Widget active;
}
