/**
 * Runs a battle stage. init loads the resource, and onShow then pulls the root, cursor, label,
 * focus, two text slots and one actor from its record, hiding the actor. Each update keeps item 0
 * of the cursor selected. Input is tried in a fixed order: key -127 with type 1 first, then the
 * label, then super. onHide resets the turn count and cursor, and dispose drops the references.
 */
public final class BattleScreen extends Stage {
	public Actor2[] actors;
	public Text[] slots = null;
	public Panel3 cursor;
	/**
	 * Set to -1 by the constructor and again by onHide.
	 */
	public int turnCount;
	// the soft keys under this panel's names
	public Panel2 panelA;
	public Panel2 panelB;

	// 機能: パネルの状態を更新する
	public final void reset() {
		super.reset();
		GameUtils.setAnimation(3, 31,this.panelA);
		GameUtils.setAnimation(1, 34,this.panelB);
	}

	// 機能: ユーザ入力を処理する
	public final void update() {
		Engine.select(0,true, false, true,cursor);
	}

	// 機能: キー入力を処理する
	public final boolean handleInput(Drawable2 source, int key, int type) {
		boolean handled = false;
		// This pair is consumed here, so the label never sees it.
		if(key == -127 && type == 1) {
			Engine.updateBattle(this);
			handled = true;
		}
		if(!handled) {
			if(this.label != null) {
				if(this.label.handleAction(source, key, type)) {
					handled = true;
				}
			}
		}
		// Thanks to short-circuiting, super.handleInput runs only when nothing earlier took the
		// input.
		if(handled || super.handleInput(source, key, type)) {
			return true;
		} else {
			return false;
		}
	}

	// 機能: パネルを初期化する
	public final void init() {
		super.init();
		// 情報セットを読み込む。
		this.resource = Engine.loadResource(1736757);
	}

	// 機能: パネルを初期化した後で一度だけ呼びだされる
	public final void onShow() {
		super.onShow();

		// Reads from the resource loaded in init, so init must have run first.
		Record reader = this.resource.record;
		this.slots = new Text[2];
		this.actors = new Actor2[1];
		this.root = GameUtils.getActor(reader, 1);
		this.cursor = GameUtils.getPanel(reader, 4);
		label = Engine.getSprite(reader, 2);
		this.focus = GameUtils.getActor(reader, 3);
		for(int j = 0; j < 2; ++j) {
			// The slots come from record entries 6 and 7, and the one actor from entry 5.
			this.slots[j] = GameUtils.getText(reader, 6 + j);
		}
		for(int j = 0; j < 1; ++j) {
			this.actors[j] = GameUtils.getActor(reader, 5 + j);
			Engine.show(false, this.actors[j]);
		}
	}

	// 機能: インスタンスを生成する。
	public BattleScreen(Context2 screen, Panel2 first, Panel2 second) {
		super(screen, first, second);
		actors = null;
		this.turnCount = -1;
		active = true;
		panelA = first;
		panelB = second;
	}

	// 機能: パネルを非表示にした後で一度だけ呼びだされる
	public final void onHide() {
		super.onHide();

		this.turnCount = -1;
		Engine.resetPanel(this.cursor, 0, true, true);
		Engine.updateBattle(this);
	}

	// 機能: パネルを終了する
	public final void dispose() {
		// Requires onShow to have run, because slots is indexed without a null check.
		for(int j = 0; j < 2; ++j) {
			this.slots[j] = null;
		}
		this.slots = null;
		if(this.actors != null) {
			for(int j = 0; j < 1; ++j) {
				this.actors[j] = null;
			}
			this.actors = null;
		}
		if(label != null) {
			label =  null;
		}
		super.dispose();
	}

	// 機能: パネルのレイアウトを決定する
	public final void layout() {
		// Both soft-key animations are set before super.layout runs.
		GameUtils.setAnimation(7, 0,this.panelA);
		GameUtils.setAnimation(7, 0,this.panelB);
		super.layout();
	}
}
