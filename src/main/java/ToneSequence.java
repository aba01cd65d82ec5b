/**
 * The clock task of a ToneGenerator: registered with the game clock, it forwards each advance to
 * the generator's tick.
 */
public final class ToneSequence extends Updatable
{

    public ToneGenerator generator;

    public final void advance(int pos, int delta)
    {
        generator.tick(pos, delta);
    }

}
