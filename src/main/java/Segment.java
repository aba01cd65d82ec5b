/**
 * One piece of a board, chained to its neighbours through next and prev. The constructor stores
 * the type and lets the builder picked by that type fill the piece from the board. Types 0, 1, 2,
 * 3, 5 and 7 each have their own builder, which is passed 4. Type 6 uses the frame builder with 1
 * and zeroes ticks. Type 4 and any unknown value fall through to the plain builder.
 */
public final class Segment
{
    public byte type;
    public byte mark;
    public Segment next;
    public Segment prev;
    public boolean dirty;
    public SegmentOwner owner;
    public int length;
    public int right;
    public int left;
    public int offset;
    public int width;
    public boolean visible;
    public byte[] data;
    public int[] values;
    public int ticks;
    public Board source;

    public Segment (Board board, int segmentType)
    {
	type = (byte) segmentType;

	switch (segmentType) {
	case 0:
	    GameUtils.buildRotationsT(board, 4, this);
	    break;
	case 1:
	    GameUtils.buildRotationsLeft(board, 4, this);
	    break;
	case 2:
	    Engine.buildTeeSegment(board, 4, this);
	    break;
	case 3:
	    Engine.buildCrossSegment(board, 4, this);
	    break;
	case 5:
	    Engine.buildCornerSegment(board, 4, this);
	    break;
	case 6:
	    GameUtils.buildFrameSegment(board, 1, this);
	    ticks = 0;
	    break;
	case 7:
	    GameUtils.buildRotationsRight(board, 4, this);
	    break;
	default:
	    Engine.buildPlainSegment(board, 4, this);
	    break;
	}
    }

}
