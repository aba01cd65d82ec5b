/**
 * The level pick panel of the menus: a list of the levels, the saved level selected. The same
 * list panel shows the other short choices made over a screen (the confirmations), each from an
 * entry of its own: object 0 the title, 1 the panel's tree, 2 the list, 3 the focus.
 */
public final class LevelPanel extends Stage
{
	public static final int LEVELS = 98307;

	public Menu3 list;
	// the entry the panel shows (slot 3: the levels)
	public int resourceId = LEVELS;

	public LevelPanel(Context2 screen, Panel2 strip, Panel2 backPanel)
	{
		super(screen, strip, backPanel);
	}

	/**
	 * A list panel of entry resourceId (a confirmation, its rows the commands to choose from).
	 */
	public LevelPanel(Context2 screen, Panel2 strip, Panel2 backPanel, int resourceId)
	{
		this(screen, strip, backPanel);
		this.resourceId = resourceId;
	}

	public final void init()
	{
		super.init();
		resource = Engine.loadAsset(resourceId);
	}

	public final void onShow()
	{
		super.onShow();
		Record record = resource.record;
		root = GameUtils.getActor(record, 1);
		list = GameUtils.readMenu(record, 2);
		target = list;
		focus = GameUtils.getActor(record, 3);
		// the level picked last is selected (a confirmation starts on its first row)
		int row = resourceId == LEVELS ? Toolbox.progress().level : 0;
		Engine.selectItem(row >= 0 && row < list.itemCount ? row : 0, false, false, true, list);
	}

	public final void update()
	{
		Toolbox.selectIndex(list.selected, true, false, true, list);
	}

	public final void layout()
	{
		// the left key picks the row, the right one closes the panel (4)
		GameUtils.fillStrip(0, -10, stripLayer);
		GameUtils.fillStrip(1, 4, back);
		super.layout();
	}

	public final void dispose()
	{
		if (list != null)
		{
			GameUtils.release(list);
			list = null;
		}
		super.dispose();
	}
}
