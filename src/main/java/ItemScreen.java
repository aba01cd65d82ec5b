/**
 * Screen built from asset 0x18003, which create loads. init then takes the anchor, board, menu and
 * owner from record entries 1 to 4, so create must run before init. onShow closes the items before
 * the base show runs.
 */
public final class ItemScreen extends BaseScreen
{

	public final void onShow()
	{
		Utils.closeItems(this);
		super.onShow();
	}

	public final void init()
	{
		super.init();
		Record root = task.record;
		anchor = (Widget) GameUtil.getObject(1, root);
		board = (Animation) GameUtil.getObject(2, root);
		menu = (ScrollPane) GameUtil.getObject(3, root);
		owner = (Widget) GameUtil.getObject(4, root);
	}

	public ItemScreen(Context2 context, Panel2 primary, Panel2 secondary)
	{
		super(context, primary, secondary);
		mode = 0;
	}

	public final void create()
	{
		super.create();
		task = Engine.loadAsset(0x18003);
	}
}
