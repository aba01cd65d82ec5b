public final class ItemScreen extends BaseScreen
{

	public final void onShow()
	{
		// Items are closed before the base show runs.
		Utils.closeItems(this);
		super.onShow();
	}

	public final void init()
	{
		super.init();
		LayoutNode root = layout.root;
		header = Utils.childAt(root, 1);
		list = Engine.listAt(root, 2);
		content = Utils.panelAt(root, 3);
		footer = Utils.childAt(root, 4);
	}

	public ItemScreen(Context2 context, Resource primary, Resource secondary)
	{
		super(context, primary, secondary);
		// mode starts at 0 after the base constructor.
		mode = 0;
	}

	public final void create()
	{
		super.create();
		layout = Utils.loadLayout(0x18003);
	}
}
