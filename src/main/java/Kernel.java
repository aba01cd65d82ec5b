/**
 * Static helpers of the frame.
 */
public final class Kernel
{
	// the app holder
	public static AppHolder current = Engine.host;
	// the events of the current frame, as queueEvent packed them
	public static long[] events = new long[8];
	public static int eventCount;

	/**
	 * Takes the events queued since the last frame off the MIDlet's queue, for this frame.
	 */
	public static void prepareFrame(tetrisrevolution app)
	{
		synchronized (app.eventQueue)
		{
			System.arraycopy(app.eventQueue, 0, events, 0, app.eventCount);
			eventCount = app.eventCount;
			app.eventCount = 0;
		}
	}

	// ---- family B's pieces (Tetromino) ----

	public static void initPieceS(WorldContext source, int count, Tetromino piece)
	{
		Engine.buildTetromino(Engine.shapeOf(3), source, count, piece);
	}

	public static void initPieceO(WorldContext source, int count, Tetromino piece)
	{
		Engine.buildTetromino(Engine.shapeOf(1), source, count, piece);
	}

	public static void initPieceL(WorldContext source, int count, Tetromino piece)
	{
		Engine.buildTetromino(Engine.shapeOf(7), source, count, piece);
	}

	/** The single-block special piece. */
	public static void initSpecialPiece(WorldContext source, int count, Tetromino piece)
	{
		Engine.buildTetromino(-1, source, count, piece);
	}

	/** Scrolls the list back to its top and selects row index (family B's TimedStage reset). */
	public static void prepare(ScrollPane list, int index, boolean focus, boolean scroll) {
		list.reset();
		Engine.select(index, focus, false, scroll, list);
	}

	/** The tone task starts its track again: its handler stays in the app's scheduler. */
	public static void rewind(BlinkAnimation task) {
		task.noteIndex = 0;
		Ctx app = Engine.host.game;
		if (app != null) {
			app.scheduler.add(task.handler);
		}
	}

	/**
	 * Draws the part srcX, srcY, width, height of the frame's picture once at x, y of the widget
	 * being drawn; mirrorX/mirrorY turn it over.
	 */
	public static void drawImage(Frame frame, short x, short y, short srcX, short srcY, short width, short height, boolean mirrorX, boolean mirrorY, Level level) {
		javax.microedition.lcdui.Image picture = Util.pictureOf(frame);
		if (picture == null || width <= 0 || height <= 0) {
			return;
		}
		if (srcX + width > picture.getWidth()) {
			width = (short) (picture.getWidth() - srcX);
		}
		if (srcY + height > picture.getHeight()) {
			height = (short) (picture.getHeight() - srcY);
		}
		if (width <= 0 || height <= 0) {
			return;
		}
		int transform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
		if (mirrorX && mirrorY) {
			transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
		} else if (mirrorX) {
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
		} else if (mirrorY) {
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
		}
		level.graphics.drawRegion(picture, srcX, srcY, width, height, transform, x + level.offsetX, y + level.offsetY, 0);
	}

	/** GameUtil.randomShort under the tone task's name. */
	public static short randomRange(short low, short high) {
		return GameUtil.randomShort(low, high);
	}

	/** GameData.readByte under the block's name. */
	public static byte readByte(DataStream in) {
		return GameData.readByte(in);
	}

}
