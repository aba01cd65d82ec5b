public final class MenuScreen2 extends Screen {
	public MenuScreen2(Context2 context, Resource primary, Resource secondary) {
		super(context, primary, secondary);
	}

	public final void create() {
		super.create();
		this.task = Util.loadAsset(393228);
	}

	public final void onStop() {
		this.menu.refresh();
		super.onStop();
	}

	public final void onShow() {
		Platform.prepare(this);
		super.onShow();
	}

	public final void init() {
		super.init();
		Record record = this.task.record;
		this.anchor = Util.findWidget(record, 1);
		this.menu = Util.findMenu(record, 2);
		this.owner = Util.findWidget(record, 3);
		// The scroll is reset before items are selected, so a selection below is applied from the
		// top.
		Platform.setScroll(this.menu, 0);
		Event event = Util.getWorld().event;
		Platform.bindAction(event, (byte)0, 5, this);
		Platform.bindAction(event, (byte)19, 6, this);
		Platform.bindAction(event, (byte)2, 7, this);
		// The item from record entry 4 is preselected only while the world is incomplete; a
		// complete world binds one more action instead.
		if (!Util.isComplete(Util.getWorld())) {
			Widget target = Util.findWidget(record, 4);

			for(int i = 0; i < this.menu.count; ++i) {
				if (Util.itemAt(i, this.menu) == target) {
					Util.select(this.menu, i);
					break;
				}
			}
		} else {
			Platform.bindAction(event, (byte)15, 8, this);
		}

		Image totalImage = Platform.findImage(record, 9);
		// The total of event values 18 and 19 is formatted with argument 3.
		Util.setText(Platform.formatNumber(Util.total(event.values[18], event.values[19]), (byte)3), totalImage);
	}
}
