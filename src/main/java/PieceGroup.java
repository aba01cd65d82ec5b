/**
 * The pieces of a mode state drawn together (the queue shown beside the board).
 */
public class PieceGroup
{
	public int count;
}
