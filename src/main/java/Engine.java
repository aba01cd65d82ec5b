import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Static helpers of the app and the shared state they work on: the MIDlet, the render surface
 * and the app holder.
 */
public final class Engine
{
	// the MIDlet, under both names its callers use
	public static tetrisrevolution loop;
	public static tetrisrevolution midlet;
	public static Surface surface;
	public static AppHolder host = new AppHolder();
	// held while the canvas paints the surface
	public static Object paintLock = new Object();
	// set while a repaint is pending or running
	public static boolean painting;
	// the shortest time in ms between two frames
	public static int frameTime = 50;

	public static int frameInterval()
	{
		return frameTime;
	}

	/**
	 * Posts event 6, the one event taken while the MIDlet is suspended, so the app pauses.
	 */
	public static void suspend(tetrisrevolution app)
	{
		Utils.postEvent((short) 6, (short) 0, (short) 0, (short) 0, app);
	}

	/**
	 * Sets the area of the canvas the surface paints, and opens the clip to all of it.
	 */
	public static void setViewport(short x, short y, short width, short height, BitmapCanvas surface)
	{
		short[] area = surface.viewport;
		area[0] = x;
		area[1] = y;
		area[2] = width;
		area[3] = height;
		setClip(x, y, width, height, surface);
	}

	public static void setClip(short x, short y, short width, short height, Surface surface)
	{
		surface.clipX = x;
		surface.clipY = y;
		surface.clipW = width;
		surface.clipH = height;
	}

	/**
	 * Adds a rectangle to be repainted; when all slots are taken, the last one grows to cover it.
	 */
	public static void addDirtyRect(short x, short y, short width, short height, Surface surface)
	{
		int i = surface.dirtyCount;
		if (i == surface.dirtyX.length)
		{
			i--;
			short right = (short) Math.max(x + width, surface.dirtyX[i] + surface.dirtyW[i]);
			short bottom = (short) Math.max(y + height, surface.dirtyY[i] + surface.dirtyH[i]);
			x = (short) Math.min(x, surface.dirtyX[i]);
			y = (short) Math.min(y, surface.dirtyY[i]);
			width = (short) (right - x);
			height = (short) (bottom - y);
		} else
		{
			surface.dirtyCount++;
		}
		surface.dirtyX[i] = x;
		surface.dirtyY[i] = y;
		surface.dirtyW[i] = width;
		surface.dirtyH[i] = height;
		surface.dirtyArea[i] = width * height;
	}

	/**
	 * Asks the canvas to paint the screen again.
	 */
	public static void flushScreen(Ctx screen)
	{
		((Canvas) Display.getDisplay(loop).getCurrent()).repaint();
	}
}
