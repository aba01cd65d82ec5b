/**
 * Head of a doubly linked chain of pieces, newest first.
 */
public final class LayerChain
{
    public ChunkDecoder head;
}
