/**
 * An actor tied at construction to the world's input state; on each tick while active, a press of
 * input 6 is consumed and the actor detaches itself from its host.
 */
public final class TimedAction
extends Actor
{
    // Instance fields

    public InputState owner;
    public int timer;
    public boolean active;
    public int count;
    public Actor2 primaryView;
    public Actor2 secondaryView;
    public Actor2 target;
    public boolean paused;
    public short[] buffer = null;

    public TimedAction()
    {
        owner = ((GameMain)GameUtils.app.game).world.input;
    }

    public final void tick(int elapsed, int delta)
    {
        if(active)
        {
            if(Engine.wasPressed((byte)6, owner))
            {
                GameUtils.consume((byte)6, owner);
                GameUtils.detach((Actor) this);
            }
        }
    }
}
