public final class ItemScreen2 extends Screen {
	public ItemScreen2(Context2 context, Resource primary, Resource secondary) {
		super(context, primary, secondary);
		this.mode = 0;
	}

	public final void create() {
		super.create();
		this.task = Util.loadAsset(425997);
	}

	public final void init() {
		super.init();
		Record record = this.task.record;
		this.anchor = Util.findWidget(record, 1);
		this.title = Platform.findImage(record, 0);
		Platform.findImage(record, 2);
		this.menu = Util.findMenu(record, 3);
		this.owner = Util.findWidget(record, 4);
	}

	public final void onShow() {
		Engine engine = ((Level)this.host).engine;
		Image title = this.title;
		Token text;
		// A completed engine has its own title; otherwise kind selects it, and kind 8 or unknown
		// kinds fall to the default.
		if (engine.completed) {
			text = Platform.getText(19, 1245222);
		} else {
			int textId;
			switch(engine.kind) {
				case 0:
					textId = 74;
					break;
				case 1:
					textId = 58;
					break;
				case 2:
					textId = 94;
					break;
				case 3:
					textId = 86;
					break;
				case 4:
					textId = 82;
					break;
				case 5:
					textId = 98;
					break;
				case 6:
					textId = 102;
					break;
				case 7:
					textId = 70;
					break;
				case 9:
					textId = 78;
					break;
				case 10:
					textId = 62;
					break;
				case 11:
					textId = 90;
					break;
				default:
					textId = 66;
					break;
			}

			text = Platform.getText(textId, -2144206759);
		}

		Util.setText(text, title);
		Token description = new Token();
		// The description is copied into a new token before it is set as menu text.
		Platform.appendText(Util.getDescription(engine).text, description);
		Util.setMenuText(this.menu, description);
		Platform.setOffset(0, 4, this.backImage);
		Platform.setOffset(4, -18, this.cursorImage);
		super.onShow();
	}

	public final void onStop() {
		this.menu.refresh();
		super.onStop();
	}

	public Image title;
}
