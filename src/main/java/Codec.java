/**
 * What a piece belongs to (ChunkDecoder.source): the mode state whose play it is part of.
 */
public abstract class Codec
{
    public ActorState state;
}
