/**
 * A widget layer that holds effects: the running items, the emitters that feed them and the
 * sprites they draw.
 */
public class EffectLayer extends Widget
{
    public EffectLayer()
    {
    }
    // The effects of a C play scene (GameUtil.releaseScene): the emitters that feed them, up
    // to ten running items (activeCount of them at the front) and the sprites they draw.
    public Emitter[] emitters = new Emitter[4];
    public int emitterCount;
    public AbstractEffect[] items = new AbstractEffect[10];
    public int activeCount;
    public Sprite sprites;

}
