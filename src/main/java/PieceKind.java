/**
 * A kind of piece a mode state deals (its type 0-6, I J L O S T Z, and its colour).
 */
public class PieceKind
{
	public byte type;
	public byte colour;
}
