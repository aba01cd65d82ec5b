/**
 * The playfield of a mode state: the chains of falling and settled pieces, whose cells are the
 * SceneNodes it owns.
 */
public final class World extends Codec
{
    public LayerChain activeChain = new LayerChain();
    public LayerChain settledChain = new LayerChain();

    public World(ActorState owner)
    {
        state = owner;
    }
}
