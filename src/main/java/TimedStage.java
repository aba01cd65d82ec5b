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

    public final boolean handleInput(Drawable2 dp, int e, int k)
    {
	boolean consumed = false;

	if (e == -127 &&
	    k == 1 &&
	    clock.base == dp.parent)
	{
	    int selected = clock.selected;
	    if (selected != savedIndex) {
		savedIndex = selected;
	    }
	    consumed = true;
	    // the picked row's command goes to the screen the panel is shown over
	    if (dp instanceof SelectableItem && ((SelectableItem) dp).code != 0)
		host.isLocked(((SelectableItem) dp).code);
	}

	if (!consumed && 
	    !super.handleInput(dp, e, k))
	{
	    return false;
	}
	return true;
    }

}
