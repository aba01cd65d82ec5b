/**
 * Family B's screen that opens panels of its own over its background (its sub-screens): B's names
 * for the hooks are bridged to the screen base's (init = updatePainter, destroy =
 * releaseResources, onInput = isLocked, onKey = dispatchEvent).
 */
public abstract class ScreenBase extends PlayScreen
{
	// The screen's own background, the widget the panels are put in, and the state the screen was
	// in when a panel opened.
	public Widget background;
	public Widget container;
	public int savedState;
	public Context2 stateMachine;
	// Gets the keys (and frames) while a panel is open: the screen's ticker.
	public ViewProxy keyListener;

	public ScreenBase(int id, int resourceId)
	{
		super(id, resourceId);
		this.stateMachine = this;
		this.keyListener = this.ticker;
	}

	public void createDialog()
	{
		super.createDialog();
		this.background = this.root;
		this.container = this.root;
	}

	public void updatePainter()
	{
		init();
	}

	/**
	 * Redraws the screen (B's name for updatePainter).
	 */
	public void init()
	{
		super.updatePainter();
	}

	public void releaseResources()
	{
		destroy();
	}

	/**
	 * Lets go of what the screen holds (B's name for releaseResources).
	 */
	public void destroy()
	{
		this.background = null;
		this.container = null;
		super.releaseResources();
	}

	public boolean isLocked(int command)
	{
		return onInput(command);
	}

	/**
	 * A command (B's name for isLocked).
	 */
	public boolean onInput(int command)
	{
		return super.isLocked(command);
	}

	public boolean dispatchEvent(Drawable2 source, int event, int arg)
	{
		return onKey(source, event, arg);
	}

	/**
	 * A widget event (B's name for dispatchEvent).
	 */
	public boolean onKey(Widget2 source, int event, int arg)
	{
		return super.dispatchEvent(source instanceof Drawable2 ? (Drawable2) source : null, event, arg);
	}

	/**
	 * The screen is let go: keys no longer reach it.
	 */
	public void dispose()
	{
		this.keysEnabled = false;
	}
}
