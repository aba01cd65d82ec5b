import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: startApp makes the render surface, the canvas and the app, and runs the loop on a
 * thread of its own. Events from the canvas wait in eventQueue until the next frame takes them.
 */
public final class tetrisrevolution extends MIDlet
{
	// set to end the loop
	public boolean stopped;
	// the time of the first stepped frame and of the first stop request; -1 until set
	public int firstTick = -1;
	public int startTime = -1;
	// suspended while the canvas is hidden, paused while the host has paused the MIDlet
	public boolean suspended;
	public boolean paused;
	public boolean hidden;
	// set by event 5: from then on only event 6 is queued
	public boolean stopping;
	// events packed by queueEvent, oldest first; at most 8 wait
	public long[] eventQueue = new long[8];
	public int eventCount;
	public boolean exiting;
	// the page to open when the game exits, if openUrlOnExit is set
	public boolean openUrlOnExit;
	public String exitUrl;
	// a redraw asked for while the canvas was painting
	public boolean redrawRequested;

	public final void startApp()
	{
		if (Engine.loop == this)
		{
			// back from pauseApp (a hide): the app is told as when the canvas is shown again
			resume();
			GameUtil.queueEvent((short) 7, (short) 0, (short) 0, (short) 0, this);
			return;
		}
		Engine.loop = this;
		Engine.midlet = this;
		Game.main = this;
		TetrisHelper.mainApp = this;
		TetrisHelper.activeApp = this;
		Engine.surface = new BitmapCanvas(new int[2]);
		Game.display = (BitmapCanvas) Engine.surface;
		GameCanvas canvas = new GameCanvas();
		GameData.canvas = canvas;
		TetrisHelper.canvas = canvas;
		Engine.surface.size[0] = canvas.getWidth();
		Engine.surface.size[1] = canvas.getHeight();
		Engine.setViewport((short) 0, (short) 0, (short) canvas.getWidth(), (short) canvas.getHeight(), canvas.renderer);
		new GameMain();
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(new GameLoop(this)).start();
	}

	public final void pauseApp()
	{
		Engine.suspend(this);
		this.paused = true;
	}

	public final void destroyApp(boolean unconditional)
	{
		this.stopped = true;
	}

	/**
	 * One frame of the app, then a repaint; nothing runs while the MIDlet is suspended or paused
	 * but the events queued then (6).
	 */
	public final void step()
	{
		if (this.suspended || this.paused)
		{
			Engine.host.game.takeEvents();
			return;
		}
		Engine.host.game.update((int) System.currentTimeMillis());
		// A redraw asked for while the canvas is painting waits until the paint ends.
		if (Engine.painting)
		{
			this.redrawRequested = true;
		} else
		{
			Engine.painting = true;
			Engine.flushScreen(Engine.host.screen);
		}
	}

	public final void resume()
	{
		this.suspended = false;
		this.paused = false;
	}
}
