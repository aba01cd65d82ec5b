/**
 * An actor that, while enabled, checks on each tick whether input key 12 was pressed. When it was,
 * the actor consumes the key and detaches itself.
 */
public final class InputHandler extends Actor
{

    public InputHandler() {
        // Reads the world's input, so the engine context must be set before construction.
        keys = ((GameMain)Platform.context.engine).world.input;
    }

    public final void tick(int code, int state)
    {
        if(enabled && Engine.wasPressed((byte)12, keys))
        {
            GameUtils.consume((byte)12, keys);
            GameUtils.detach((Actor) this);
        }
    }

    public int counter;
    public Widget target;
    public boolean enabled;
    public short buffer[] = null;
    public InputState keys;
    public Widget second;
    public int index;
    public boolean input;
    public Widget active;
}
