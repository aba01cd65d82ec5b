/**
 * The pieces of a mode state drawn together (the queue shown beside the board).
 */
public class PieceGroup
{
	public PieceKind[] kinds;
	public int count;
}
