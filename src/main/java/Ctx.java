import javax.microedition.lcdui.Graphics;

/**
 * The running app's base: the root that the canvas paints. Made once by the start, it becomes the
 * app under every name of the holder.
 */
public class Ctx extends Actor2
{
	// the widget that takes the keys, and the root the widget events are sent to
	public Drawable2 focus;
	public Actor2 layer;
	// ticked once a frame
	public ActorList scheduler;
	// the scheduler under the name the app registers with
	public ActorList grid;
	// drawn over the screens, in the order they were added
	public ActorList layers;
	// the action each key id is bound to (5 select, 6 back; GameUtils.bindKey)
	public byte[] keyActions = new byte[32];
	// the time of the last frame, -1 before the first
	public int lastTime = -1;

	public Ctx()
	{
		Engine.host.game = this;
		Engine.host.screen = this;
		Engine.host.host = this;
		Engine.host.app = this;
		Engine.host.engine = this;
		Engine.host.value = this;
		Engine.host.current = this;
		Engine.host.session = this;
		Engine.host.controller = this;
		Engine.host.active = this;
		layer = this;
		scheduler = new ActorList();
		grid = scheduler;
		layers = new ActorList();
		visible = true;
		attached = true;
		width = (short) Engine.surface.size[0];
		height = (short) Engine.surface.size[1];
	}

	/**
	 * Paints the surface's clip area.
	 */
	public void paint(Surface surface)
	{
		Graphics g = ((BitmapCanvas) surface).graphics;
		g.setClip(surface.clipX, surface.clipY, surface.clipW, surface.clipH);
		g.setColor(0);
		g.fillRect(surface.clipX, surface.clipY, surface.clipW, surface.clipH);
		Level level = new Level(g);
		level.clipX = surface.clipX;
		level.clipY = surface.clipY;
		level.clipWidth = surface.clipW;
		level.clipHeight = surface.clipH;
		render(level);
		java.util.Vector items = layers.items;
		for (int i = 0; i < items.size(); i++)
		{
			Object layer = items.elementAt(i);
			if (layer instanceof Drawable2 && ((Drawable2) layer).visible)
			{
				level.offsetX = 0;
				level.offsetY = 0;
				((Drawable2) layer).render(level);
			}
		}
	}

	/**
	 * One frame of the app: the events the canvas queued since the last frame, then everything
	 * scheduled, then a repaint of what changed.
	 */
	public void update(int time)
	{
		int delta = lastTime == -1 ? 0 : time - lastTime;
		lastTime = time;
		takeEvents();
		scheduler.advance(time, delta);
		layers.advance(time, delta);
	}

	/**
	 * The events the canvas queued since the last frame; while the loop stands (the canvas
	 * hidden) only event 6 is queued, and it is still taken, so the app pauses.
	 */
	public void takeEvents()
	{
		for (int i = 0; i < Kernel.eventCount; i++)
		{
			long event = Kernel.events[i];
			onFrameEvent((short) (event >> 48), (short) (event >> 32), (short) (event >> 16), (short) event);
		}
		Kernel.eventCount = 0;
	}

	/**
	 * Takes one event the canvas queued: 1 key pressed, 2 key released (the key code in two
	 * shorts), 5 stop, 6 hidden or paused, 7 shown again.
	 */
	public void onFrameEvent(short type, short arg1, short arg2, short arg3)
	{
		int code = arg1 << 16 | arg2 & 0xffff;
		if (type == 1)
		{
			onKey(code, true);
		}
		else if (type == 2)
		{
			onKey(code, false);
		}
		else if (type == 6)
		{
			paused = true;
			pause();
		}
		else if (type == 7)
		{
			paused = false;
			showMenu();
		}
		else if (type == 5)
		{
			// the app was asked to end (GameMain.quit): the loop stops, the MIDlet quits
			Engine.loop.stopped = true;
			GameUtil.quitGame(Engine.loop);
		}
	}

	/**
	 * The key id of a key code (GameUtil.translateKeyCode); the canvas's soft keys are ids 26 and
	 * 27.
	 */
	public int keyId(int code)
	{
		if (code == -6)
			return 26;
		if (code == -7)
			return 27;
		return GameUtil.translateKeyCode(code, (KeyInput) null);
	}

	/**
	 * A key went down or up: it becomes event -119 or -121 with the key's id, sent to the focused
	 * widget, or to the root while nothing has the focus.
	 */
	public void onKey(int code, boolean down)
	{
		Drawable2 target = focus != null ? focus : layer;
		GameUtils.sendEvent(target, down ? -119 : -121, keyId(code), target);
	}

	/**
	 * The canvas was hidden: what is shown is drawn again when it returns.
	 */
	public void pause()
	{
		Engine.invalidate(this);
	}

	/**
	 * The canvas is shown again.
	 */
	public void showMenu()
	{
		Engine.invalidate(this);
	}
    /** True while the app is paused (its canvas hidden): C's media channels stay as they are then. */
    public boolean paused;

    /** Moves the focus back to the app itself, the root, so no widget holds it. */
    public void clearFocus() {
        focus = this;
    }

	/**
	 * Repaints the whole app (after a panel over the screens closed, or focus moved).
	 */
	public void refresh()
	{
		Engine.invalidate(this);
	}

}
