/**
 * The level pick panel of the main menu: a list of the levels, the saved level selected.
 */
public final class LevelPanel extends Stage
{
	public Menu3 list;

	public LevelPanel(Context2 screen, Panel2 strip, Panel2 backPanel)
	{
		super(screen, strip, backPanel);
	}

	public final void init()
	{
		super.init();
		resource = Engine.loadAsset(32769);
	}

	public final void onShow()
	{
		super.onShow();
		Record reader = resource.record;
		root = GameUtils.getActor(reader, 1);
		list = GameUtils.readMenu(reader, 2);
		target = list;
		focus = GameUtils.getActor(reader, 3);
	}

	public final void update()
	{
		Toolbox.selectIndex(list.selected, true, false, true, list);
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
