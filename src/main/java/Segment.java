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

    public Segment (Board block, int segmentType)
    {
	type = (byte) segmentType;

	switch (segmentType) {
	case 0:
	    GameUtils.buildRotationsT(block, 4, this);
	    break;
	case 1:
	    GameUtils.buildRotationsLeft(block, 4, this);
	    break;
	case 2:
	    Engine.buildTeeSegment(block, 4, this);
	    break;
	case 3:
	    Engine.buildCrossSegment(block, 4, this);
	    break;
	case 5:
	    Engine.buildCornerSegment(block, 4, this);
	    break;
	case 6:
	    GameUtils.buildFrameSegment(block, 1, this);
	    ticks = 0;
	    break;
	case 7:
	    GameUtils.buildRotationsRight(block, 4, this);
	    break;
	default:
	    Engine.buildPlainSegment(block, 4, this);
	    break;
	}
    }

}
