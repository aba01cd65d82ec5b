/**
 * Main menu screen. create starts loading its asset. init takes the widgets from the record, binds
 * menu actions to world events and chooses the first selection. onShow prepares the screen through
 * Platform before the base screen shows it.
 */
public final class MenuScreen2 extends Screen {
	public MenuScreen2(Context2 context, Panel2 primary, Panel2 secondary) {
		super(context, primary, secondary);
	}

	public final void create() {
		super.create();
		this.task = Engine.loadAsset(393228);
	}

	public final void refresh() {
		this.menu.refresh();
		super.refresh();
	}

	public final void onShow() {
		Platform.prepare(this);
		super.onShow();
	}

	public final void init() {
		super.init();
		Record record = this.task.record;
		this.anchor = (Widget) GameUtil.getObject(1, record);
		this.menu = (ScrollPane) GameUtil.getObject(2, record);
		this.owner = (Widget) GameUtil.getObject(3, record);
		// The menu scroll is reset to the top before any selection is made.
		Platform.setScroll(this.menu, 0);
		Event event = ((GameMain) Platform.context.app).world.event;
		Platform.bindAction(event, (byte)0, 5, this);
		Platform.bindAction(event, (byte)19, 6, this);
		Platform.bindAction(event, (byte)2, 7, this);
		// Until the world is complete, the cursor starts on record object 4, found by scanning the
		// menu rows; if no row matches, nothing is selected. Once the world is complete, action 8
		// is bound instead.
		if (!Util.isComplete(((GameMain) Platform.context.app).world)) {
			Widget target = (Widget) GameUtil.getObject(4, record);

			for(int i = 0; i < this.menu.count; ++i) {
				if (Util.itemAt(i, this.menu) == target) {
					Engine.select(i, false, true, true, this.menu);
					break;
				}
			}
		} else {
			Platform.bindAction(event, (byte)15, 8, this);
		}

		Image totalImage = (Image) GameUtil.getObject(9, record);
		// The total shown is computed from event values 18 and 19 and formatted by
		// Platform.formatNumber.
		Util.setText(Platform.formatNumber(Util.total(event.values[18], event.values[19]), (byte)3), totalImage);
	}
}
