public final class MenuScreen extends Screen
{

	public final void dispose()
	{
		if (overlayLayer != null)
		{
			Engine.releaseList(overlayLayer);
			overlayLayer = null;
		}
		super.dispose();
	}

	public final void refresh()
	{
		Utils.showList(phase2, true, false, true, overlayLayer);
	}

	public final boolean onKey(int i)
	{
		boolean flag = false;
		// Only keys 60, 61 and 62 go through Utils.handleKey; others fall to the base screen.
		if (i == 61 || i == 62 || i == 60)
		{
			boolean flag1 = false;
			// For key 62 the toggle is read before handleKey runs, so the state advances when it
			// was off beforehand.
			if (i == 62)
				flag1 = !Utils.isToggled();
			flag = Utils.handleKey(i, ((GameScreen) Engine.host.screen).session.player);
			if (flag1)
				owner.nextState();
			Engine.updateMenu(this);
		}
		if (!flag && !super.onKey(i))
			return false;
		else
			return true;
	}

	public final void init()
	{
		super.init();
		LayoutNode root = layout.root;
		header = Utils.childAt(root, 1);
		overlayLayer = Engine.listAt(root, 2);
		content = overlayLayer;
		footer = Utils.childAt(root, 3);
	}

	public final void create()
	{
		super.create();
		layout = Utils.loadLayout(0x17002e);
	}

	public final void start()
	{
		// In owner state 40 two rows, found by index offsets -27 and -36, are disabled before the
		// base start runs.
		if (owner.state == 40)
		{
			Engine.setRowEnabled(false, Engine.rowAt(Utils.offsetIndex(overlayLayer, -27), overlayLayer));
			Engine.setRowEnabled(false, Engine.rowAt(Utils.offsetIndex(overlayLayer, -36), overlayLayer));
		}
		super.start();
		Engine.updateMenu(this);
		Engine.setSoftkey(0, -10, leftSoftkey);
		Engine.setSoftkey(1, 4, rightSoftkey);
		Utils.scrollTo(overlayLayer, 0, 0);
	}

	public MenuScreen(Context2 context, Resource primary, Resource secondary)
	{
		super(context, primary, secondary);
	}

	public ListView overlayLayer;
	public int phase2;
}
