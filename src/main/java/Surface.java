/**
 * The render surface that GameCanvas paints through: its size, the viewport, the clip rectangle
 * the screen draws in, and the dirty rectangles still to be painted.
 */
public class Surface
{
	public int[] size;
	// x, y, width and height of the area on the canvas
	public short[] viewport = new short[4];
	public short clipX;
	public short clipY;
	public short clipW;
	public short clipH;
	// an incremental surface repaints only its dirty rectangles, any other the whole screen
	public boolean incremental;
	public short[] dirtyX = new short[8];
	public short[] dirtyY = new short[8];
	public short[] dirtyW = new short[8];
	public short[] dirtyH = new short[8];
	public int[] dirtyArea = new int[8];
	public int dirtyCount;
	// two dirty rectangles merge when their bounding box wastes at most this many pixels
	public int mergeSlack;
	// the dirty rectangle being painted; -1 when no paint pass runs
	public int cursor = -1;

	public Surface(int[] size)
	{
		this.size = size;
	}
}
