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

	Record pr = resource.record;

	root = GameUtils.readActor(pr, 1);
	clock = GameUtils.readMenu(pr, 2);
	target = Engine.readScrollList(pr, 3);
	focus = GameUtils.readActor(pr, 4);
    }

    public final void onHide()
    {
	super.onHide();

	short sliderHeight = ((Field)Engine.getChild(0, this.target)).height;
	Engine.setPosition(((Widget) clock).left, sliderHeight, clock);
    }

    public final void layout()
    {
	GameUtils.shiftPanel(0, -10, stripLayer);
	super.layout();
    }

    public final void init()
    {
	super.init();
	resource = Engine.loadAsset(131076);
    }

}
