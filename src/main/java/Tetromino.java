/**
 * Piece with neighbour links, shape data and timing fields; the constructor stores the type in
 * kind and passes the piece to an initializer chosen by that type.
 */
public final class Tetromino {

	public Tetromino previous;
	public Tetromino next;

	public byte kind;

	public byte rotation;

	public int[] values;

	public int position;

	public boolean visible;

	public Cell frame;

	public int width;

	public int height;

	public int offset;

	public int length;

	public boolean flipped;

	public byte[] data;

	public WorldContext source;

	public int ticks;

	/** Creates a new instance of Piece */
	public Tetromino(WorldContext source, int type) {

		kind = (byte) type;

		// Types 0 to 5 and 7 get a size-4 initializer, while any other value, such as 6 or a
		// negative type, falls to default with size 1 and ticks reset to 0.
		switch (type) {
		case 0:
			Engine.initPieceI(source, 4, this);
			break;
		case 3:
			Kernel.initPieceS(source, 4, this);
			break;				
		default:
			Kernel.initSpecialPiece(source, 1, this);
			ticks = 0;
			break;
		case 1:
			Kernel.initPieceO(source, 4, this);
			break;
		case 2:
			Engine.initPieceT(source, 4, this);
			break;
		case 4:
			Engine.initPieceZ(source, 4, this);
			break;
		case 5:
			Engine.initPieceJ(source, 4, this);
			break;
		case 7:
			Kernel.initPieceL(source, 4, this);
			break;
		}
	}

}
