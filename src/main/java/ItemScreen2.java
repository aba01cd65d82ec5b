/**
 * Screen that shows a title and a description for the session's game mode. create starts loading
 * the asset, and init takes the anchor, title, menu and owner widgets out of that asset's record,
 * so create must run before init. onShow picks the title text, fills the menu with the mode's
 * label and sets both soft keys before the base screen shows itself.
 */
public final class ItemScreen2 extends Screen {
	public ItemScreen2(Context2 context, Panel2 primary, Panel2 secondary) {
		super(context, primary, secondary);
		this.mode = 0;
	}

	public final void create() {
		super.create();
		this.task = Engine.loadAsset(425997);
	}

	public final void init() {
		super.init();
		Record record = this.task.record;
		this.anchor = (Widget) GameUtil.getObject(1, record);
		this.title = (Image) GameUtil.getObject(0, record);
		GameUtil.getObject(2, record);
		this.menu = (ScrollPane) GameUtil.getObject(3, record);
		this.owner = (Widget) GameUtil.getObject(4, record);
	}

	public final void onShow() {
		GameSession game = ((GameScene) this.host).player;
		Token text;
		// A completed game has its own title; otherwise kind selects it, and kind 8 or unknown
		// kinds fall to the default.
		if (((GameMain) Platform.context.app).world.flags.completed) {
			text = (Token) GameUtil.getObject(19, GameUtil.createParams(1245222));
		} else {
			int textId;
			// Each mode picks its own object from the text record. For example, mode 3 reads
			// object 86 and mode 10 reads object 62.
			switch(game.mode) {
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

			text = (Token) GameUtil.getObject(textId, GameUtil.createParams(-2144206759));
		}

		Util.setText(text, this.title);
		Token description = new Token();
		// The description is the mode's menu label copied into a fresh Token and placed in the
		// scrolling menu.
		Util.append(new Token(TetrisHelper.getMenuLabel(game.mode)).toString(), description);
		Util.setMenuText(this.menu, description);
		Context2.setSoftKey(0, 4, this.backImage);
		Context2.setSoftKey(4, -18, this.cursorImage);
		// The base onShow runs last, after the title, menu text and soft keys are in place.
		super.onShow();
	}

	public final void refresh() {
		// The menu is refreshed before the base screen refreshes.
		this.menu.refresh();
		super.refresh();
	}

	public Image title;
}
