/**
 * Family B's choice screen (family A's ChoiceScreen): a menu screen whose choice list is the
 * footer; the entry chosen in it is kept while the screen is built again.
 */
public abstract class BaseLayer extends PlayScreen
{
	// The screen's tree, where the footer is found.
	public Widget content;
	// The choice list and the entry chosen in it.
	public ScrollPane footer;
	public int footerSource;

	public BaseLayer(int id, int resourceId)
	{
		super(id, resourceId);
	}

	public void createDialog()
	{
		super.createDialog();
		populate();
	}

	/**
	 * Finds the choice list in the tree.
	 */
	public void populate()
	{
		this.content = this.root;
		this.footer = Platform.findPane(this.content);
	}

	public void updatePainter()
	{
		super.updatePainter();
		if (this.footer != null) {
			Platform.selectItem(this.footer, this.footerSource);
		}
	}

	public void releaseResources()
	{
		if (this.footer != null) {
			this.footerSource = this.footer.selected;
			this.footer = null;
		}
		this.content = null;
		super.releaseResources();
	}

	/**
	 * Widget events under B's name: handleEvent.
	 */
	public boolean dispatchEvent(Drawable2 source, int event, int arg)
	{
		return handleEvent(source, event, arg);
	}

	public boolean handleEvent(Widget2 source, int event, int arg)
	{
		return super.dispatchEvent(source instanceof Drawable2 ? (Drawable2) source : null, event, arg);
	}

	/**
	 * The leave timeline under B's name (a dialog has none of its own).
	 */
	public void onKeyPress(int delay)
	{
		onStateChanged(delay);
	}

	public void onStateChanged(int delay)
	{
		super.onKeyPress(delay);
	}

	/**
	 * Playing the enter timeline, under B's name.
	 */
	public void onResume()
	{
		cleanup();
	}

	public void cleanup()
	{
		super.onResume();
	}

	/**
	 * Playing the leave timeline, under B's name.
	 */
	public void onHide()
	{
		onIdle();
	}

	public void onIdle()
	{
		super.onHide();
	}
}
