/*
 * Full-screen canvas that turns key and visibility events into Engine.loop events and repaints
 * only the dirty rectangles of the shared surface. paint runs under paintLock: it caches the
 * viewport on the first call, merges rectangles whose bounding box wastes at most mergeSlack, and
 * then clips and paints the screen once per rectangle. It restores the saved clip after every
 * rectangle. If a redraw was requested during painting, it flushes the screen again once the lock
 * is released.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas
{

	public final void hideNotify()
	{
		// The loop is suspended and flagged while the canvas is hidden; showNotify resumes it and
		// queues event 7.
		Engine.suspend(Engine.loop);
		Engine.loop.suspended = true;
	}

	public final void showNotify()
	{
		Engine.loop.resume();
		GameUtil.queueEvent((short) 7, (short) 0, (short) 0, (short) 0, Engine.loop);
	}

	public final void sizeChanged(int w, int h)
	{
	}

	public final void keyPressed(int keyCode)
	{
		// The key code is split into its high and low 16 bits. For example, -1 (0xFFFFFFFF) gives
		// two halves of 0xFFFF, which both cast to -1.
		GameUtil.queueEvent((short) 1, (short) (keyCode >>> 16), (short) (keyCode & 0xffff), (short) 0, Engine.loop);
	}

	public final void keyReleased(int keyCode)
	{
		GameUtil.queueEvent((short) 2, (short) (keyCode >>> 16), (short) (keyCode & 0xffff), (short) 0, Engine.loop);
	}

	public final void paint(Graphics g)
	{
		synchronized (Engine.paintLock)
		{
			if (!this.initialized)
			{
				short[] area = Engine.surface.viewport;
				cachedX = area[0];
				cachedY = area[1];
				cachedWidth = area[2];
				cachedHeight = area[3];
				this.initialized = true;
			}
			Engine.setViewport(cachedX, cachedY, cachedWidth, cachedHeight, renderer);
			renderer.graphics = g;
			Surface surface = Engine.surface;
			// A surface that is not incremental discards its list and repaints one full-size
			// rectangle.
			if (!surface.incremental)
			{
				surface.dirtyCount = 0;
				Engine.addDirtyRect((short) 0, (short) 0, (short) surface.size[0], (short) surface.size[1], surface);
			}
			// merge two dirty rectangles when their bounding box exceeds both areas by at most mergeSlack
			for (int i = 0; i < surface.dirtyCount - 1; i++)
			{
				short x1 = surface.dirtyX[i];
				short y1 = surface.dirtyY[i];
				short w1 = surface.dirtyW[i];
				short h1 = surface.dirtyH[i];
				for (int j = i + 1; j < surface.dirtyCount; j++)
				{
					short x2 = surface.dirtyX[j];
					short y2 = surface.dirtyY[j];
					short w2 = surface.dirtyW[j];
					short h2 = surface.dirtyH[j];
					short left = x2;
					if (x1 < x2)
						left = x1;
					short top = y2;
					if (y1 < y2)
						top = y1;
					short right1 = (short) (x1 + w1);
					short right;
					if (right1 > (right = (short) (x2 + w2)))
						right = right1;
					short width = (short) (right - left);
					short bottom1 = (short) (y1 + h1);
					short bottom;
					if (bottom1 > (bottom = (short) (y2 + h2)))
						bottom = bottom1;
					short height = (short) (bottom - top);
					int area = width * height;
					// Example: rectangles (0,0,10,10) and (10,0,10,10) of area 100 each have a 20
					// by 10 bounding box of area 200. The waste is 0, so they merge.
					if (area - (surface.dirtyArea[i] + surface.dirtyArea[j]) <= surface.mergeSlack)
					{
						surface.dirtyX[i] = left;
						surface.dirtyY[i] = top;
						surface.dirtyW[i] = width;
						surface.dirtyH[i] = height;
						surface.dirtyArea[i] = area;
						// Later entries shift down one place to close the gap left by entry j.
						for (int k = j + 1; k < surface.dirtyCount; k++)
						{
							surface.dirtyX[k - 1] = surface.dirtyX[k];
							surface.dirtyY[k - 1] = surface.dirtyY[k];
							surface.dirtyW[k - 1] = surface.dirtyW[k];
							surface.dirtyH[k - 1] = surface.dirtyH[k];
							surface.dirtyArea[k - 1] = surface.dirtyArea[k];
						}
						// The merged rectangle becomes the new reference for the remaining
						// comparisons.
						x1 = surface.dirtyX[i];
						y1 = surface.dirtyY[i];
						w1 = surface.dirtyW[i];
						h1 = surface.dirtyH[i];
						surface.dirtyCount--;
						// Stepping back rechecks the entry that has just moved into position j.
						j--;
					}
				}
			}
			surface.cursor = 0;
			short savedX = surface.clipX;
			short savedY = surface.clipY;
			short savedW = surface.clipW;
			short savedH = surface.clipH;
			// paint each dirty rectangle clipped to the saved clip area
			while (true)
			{
				boolean more;
				if (surface.cursor >= surface.dirtyCount)
				{
					more = false;
				} else
				{
					short x = surface.dirtyX[surface.cursor];
					short y = surface.dirtyY[surface.cursor];
					int right = x + surface.dirtyW[surface.cursor];
					int clipRight = surface.clipX + surface.clipW;
					int bottom = y + surface.dirtyH[surface.cursor];
					int clipBottom = surface.clipY + surface.clipH;
					// Each dirty rectangle is intersected with the saved clip before the screen
					// paints.
					if (x > surface.clipX)
						surface.clipX = x;
					if (y > surface.clipY)
						surface.clipY = y;
					if (right < clipRight)
						clipRight = right;
					if (bottom < clipBottom)
						clipBottom = bottom;
					surface.clipW = (short) (clipRight - surface.clipX);
					surface.clipH = (short) (clipBottom - surface.clipY);
					surface.cursor++;
					more = true;
				}
				if (!more)
				{
					surface.cursor = -1;
					surface.dirtyCount = 0;
					break;
				}
				// An empty intersection skips painting, but the clip is restored on both paths.
				if (surface.clipW > 0 && surface.clipH > 0)
				{
					Engine.host.screen.paint(surface);
					Engine.setClip(savedX, savedY, savedW, savedH, surface);
					continue;
				}
				Engine.setClip(savedX, savedY, savedW, savedH, surface);
			}
		}
		// If a redraw was requested during painting, the flag is raised again and the screen is
		// flushed once more.
		Engine.painting = false;
		if (Engine.loop.redrawRequested)
		{
			Engine.painting = true;
			Engine.flushScreen(Engine.host.screen);
			Engine.loop.redrawRequested = false;
		}
	}

	public BitmapCanvas renderer;
	public boolean initialized;
	public short cachedX;
	public short cachedY;
	public short cachedWidth;
	public short cachedHeight;
	public int pendingKey;

	public GameCanvas()
	{
		// Engine.surface must be a BitmapCanvas, or this cast throws.
		renderer = (BitmapCanvas) Engine.surface;
	}
}
