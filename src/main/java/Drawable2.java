/**
 * Family A's widget: a rectangle (left, top, width, height) in its parent's coordinates that
 * draws itself on a Level and takes the widget events. Actor2 holds the children.
 */
public class Drawable2 extends Widget
{
	// the next child of the same container
	public Drawable2 next;
	// a list moves its selection only onto focusable items
	public boolean focusable;
	// set while the widget is in a tree that is shown
	public boolean attached;
	// the slot the widget was loaded into
	public int index;
	// set while the widget is pressed, cleared when released
	public boolean pressed;
	public boolean enabled = true;

	public Drawable2()
	{
	}

	/**
	 * Reads the rectangle; subclasses read their own fields after it.
	 */
	public void load(Record reader)
	{
		GameUtils.readPosition(reader, this);
	}

	public void setVisible(boolean flag)
	{
		if (visible != flag)
		{
			Engine.invalidate(this);
			visible = flag;
			Engine.invalidate(this);
		}
		super.setVisible(flag);
	}

	public void setPosition(short x, short y)
	{
		Engine.invalidate(this);
		left = x;
		top = y;
		Engine.invalidate(this);
	}

	/**
	 * Called after the size changed.
	 */
	public void layout()
	{
		syncFrame();
	}

	public void syncFrame()
	{
	}

	/**
	 * Draws the widget at its place; the level's offset is the origin of the parent.
	 */
	public void render(Level level)
	{
		draw(level);
	}

	/**
	 * Refreshes what the widget shows from the state it shows.
	 */
	public void update()
	{
	}

	/**
	 * Takes the widget out of the shown tree.
	 */
	public void detach()
	{
		attached = false;
	}

	/**
	 * Sets (set) or reads back (not set) one animated property of the widget: 1 position, 2 size,
	 * 3 size about the centre, 4 rectangle, 5 visibility.
	 */
	public void handleEvent(int id, boolean set, Component value)
	{
		GameUtils.applyProperty(id, set, value, this);
	}

	/**
	 * What the dispatcher calls for a widget event; unhandled events go on to handleInput.
	 */
	public boolean onEvent(Drawable2 source, int event, int arg)
	{
		// an event that comes back up to a widget still handling it (a panel hands it to its
		// list, which passes it up through the panel) is not taken a second time
		if (handling)
			return false;
		handling = true;
		try
		{
			return handleInput(source, event, arg);
		}
		finally
		{
			handling = false;
		}
	}

	// set while the widget handles an event (onEvent)
	public boolean handling;

	public boolean handleInput(Drawable2 source, int event, int arg)
	{
		return handleKey(source, event, arg);
	}

	/**
	 * The last stop of a widget: the event goes on to the parent, up to the app.
	 */
	public boolean handleKey(Drawable2 source, int event, int arg)
	{
		if (parent instanceof Drawable2 && parent != this)
		{
			return ((Drawable2) parent).onEvent(source, event, arg);
		}
		return false;
	}
	/**
	 * Takes the rectangle (x, y, width, height) a layout gives the widget.
	 */
	public void configure(short[] rect)
	{
		GameUtils.setBounds(rect[0], rect[1], rect[2], rect[3], this);
	}

}
