/**
 * Holds the state of one animated drawable as public fields that other code reads and writes
 * directly. It has no behaviour of its own. The constructor leaves every array and object
 * reference empty except timings and extras, sets the counters and mode to zero, and sets startX
 * and startY to -1.
 */
public final class AnimationState extends Drawable {
	public AnimationState() {
		this.aliases = null;
		this.coords = null;
		this.ids = null;
		this.flags = null;
		this.indices = null;
		this.tags = null;
		this.names = null;
		// timings and extras are the only arrays created here, each with 11 slots, so indexes 0 to
		// 10 are valid from the start.
		this.timings = new short[11];
		this.extras = new ByteString[11];
		this.frameCount = 0;
		this.counter = 0;
		this.mode = 0;
		this.caption = null;
		this.label = null;
		// Both start coordinates begin at -1, not 0. frameIndex, fixedWidth and fixedHeight are
		// not set here and keep Java's defaults of 0 and false.
		this.startX = -1;
		this.startY = -1;
		this.quaternary = null;
		this.tertiary = null;
		this.primary = null;
		this.currentFrame = 0;
		this.colors = (short[][])null;
		this.scales = (short[][])null;
		this.steps = null;
		this.offsets = (short[][])null;
		this.textLines = (String[][])null;
		this.frames = null;
		this.secondary = null;
		this.limit = 0;
		this.labels = null;
		this.keys = null;
	}

	public short[] coords;
	public int[] ids;
	public String[] flags;
	public String[] indices;
	public short[] steps;
	public short[][] offsets;
	public short[] aliases;
	public int counter;
	public int currentFrame;
	public int frameCount;
	public String[] tags;
	public short[] timings;
	public Frame frames;
	public ByteString primary;
	public ByteString quaternary;
	public ByteString secondary;
	public ByteString tertiary;
	public ByteString[] extras;
	public short[] names;
	public String caption;
	public String label;
	public String[][] textLines;
	public short[][] colors;
	public short[][] scales;
	public int limit;
	public int mode;
	public String[] keys;
	public String[] labels;
	public short startX;
	public short startY;
	/**
	 * The frame shown (GameUtil.setFrame) and whether width and height stay fixed instead of
	 * following the frame's size.
	 */
	public int frameIndex;
	public boolean fixedWidth;
	public boolean fixedHeight;
}
