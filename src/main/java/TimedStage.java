/**
 * A panel with a clock menu whose selection is kept in savedIndex. update reselects that index,
 * and onHide resets the menu to row 0. handleInput catches event -127 with arg 1 from an item
 * under the clock's base, stores the selection, and passes any non-zero item code to
 * host.isLocked.
 */
public class TimedStage extends Stage
{
    public int savedIndex;
    public Menu3 clock;

    public TimedStage(Context2 screen, Panel2 strip,
		      Panel2 backPanel)
    {
	super(screen, strip, backPanel);
    }

    public final void update()
    {
	Engine.selectItem(savedIndex, true, false, true, clock);
    }

    public void onHide()
    {
	super.onHide();
	Engine.resetMenu(clock, 0, true, true);
    }

    public final void dispose()
    {
	clock = null;
	super.dispose();
    }

    public final boolean handleInput(Drawable2 source, int event, int arg)
    {
	boolean consumed = false;

	if (event == -127 &&
	    arg == 1 &&
	    clock.base == source.parent)
	{
	    int selected = clock.selected;
	    if (selected != savedIndex) {
		savedIndex = selected;
	    }
	    consumed = true;
	    // the picked row's command goes to the screen the panel is shown over
	    if (source instanceof SelectableItem && ((SelectableItem) source).code != 0)
		host.isLocked(((SelectableItem) source).code);
	}

	// A handled selection never reaches Stage.handleInput, so the counter and the scroll list
	// don't see it.
	if (!consumed && 
	    !super.handleInput(source, event, arg))
	{
	    return false;
	}
	return true;
    }

}
