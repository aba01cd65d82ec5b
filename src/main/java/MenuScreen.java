/**
 * List menu screen built from asset 0x17002e, with init taking the list from record entry 2. onKey
 * routes keys 60 to 62 to the screens dispatcher and then re-enables the menu. start deactivates
 * two items on screen 40, sets both soft keys and scrolls to the top. dispose releases the list.
 */
public final class MenuScreen extends Screen
{

	public final void dispose()
	{
		if (listView != null)
		{
			Platform.release(listView);
			// Clearing the reference stops a second dispose from releasing the list twice.
			listView = null;
		}
		super.dispose();
	}

	public final void refresh()
	{
		Engine.select(selectedRow, true, false, true, listView);
	}

	public final boolean onKey(int key)
	{
		boolean handled = false;
		// Only keys 60, 61 and 62 go through GameUtils.dispatch; others fall to the base screen.
		if (key == 61 || key == 62 || key == 60)
		{
			boolean click = false;
			// For key 62 the toggle is read before dispatch runs, so the state advances when it
			// was off beforehand.
			if (key == 62)
				click = !Engine.isSoundOn();
			handled = GameUtils.dispatch(key, ((GameMain) Engine.host.screen).world.screens);
			if (click)
				host.click();
			GameUtil.setMenuEnabled(true, this);
		}
		// Returns true if either the dispatcher or the base screen handled the key.
		if (!handled && !super.onKey(key))
			return false;
		else
			return true;
	}

	public final void init()
	{
		super.init();
		Record root = task.record;
		anchor = (Widget) GameUtil.getObject(1, root);
		listView = (ListView) GameUtil.getObject(2, root);
		menu = listView;
		owner = (Widget) GameUtil.getObject(3, root);
	}

	public final void create()
	{
		super.create();
		task = Engine.loadAsset(0x17002e);
	}

	public final void start()
	{
		if (host.screenId == 40)
		{
			// On screen 40, two entries found by offset index are deactivated before the base
			// start runs.
			Platform.setActive(false, Util.itemAt(Utils.offsetIndex(listView, -27), listView));
			Platform.setActive(false, Util.itemAt(Utils.offsetIndex(listView, -36), listView));
		}
		super.start();
		GameUtil.setMenuEnabled(true, this);
		Context2.setSoftKey(0, -10, backImage);
		Context2.setSoftKey(1, 4, cursorImage);
		Util.scrollTo(listView, 0, 0);
	}

	public MenuScreen(Context2 context, Panel2 primary, Panel2 secondary)
	{
		super(context, primary, secondary);
	}

	public ListView listView;
	public int selectedRow;
}
