/**
 * A timed panel that loads its asset in init and reads its root, clock menu, scroll list and focus
 * in onShow. onHide moves the clock down to the height of the list's first child. resetValue 0
 * means Stage.tick never counts this panel's timer.
 */
public final class ScoreStage extends TimedStage
{
    public ScoreStage(Context2 screen, Panel2 strip, Panel2 backPanel)
    {
	super(screen, strip, backPanel);
	resetValue = 0;
    }

    public final void onShow()
    {
	super.onShow();

	Record record = resource.record;

	root = GameUtils.readActor(record, 1);
	clock = GameUtils.readMenu(record, 2);
	target = Engine.readScrollList(record, 3);
	focus = GameUtils.readActor(record, 4);
    }

    public final void onHide()
    {
	super.onHide();

	short sliderHeight = ((Field)Engine.getChild(0, this.target)).height;
	Engine.setPosition(((Widget) clock).left, sliderHeight, clock);
    }

    public final void layout()
    {
	// The strip layer is shifted by -10 before the shared layout runs.
	GameUtils.shiftPanel(0, -10, stripLayer);
	super.layout();
    }

    public final void init()
    {
	super.init();
	resource = Engine.loadAsset(131076);
    }

}
