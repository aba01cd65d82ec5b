/**
 * Runs the map stage. init loads the resource, and onShow takes the root, the map panel (also set
 * as target) and the focus from its record. Each update keeps the mapId item selected. Keys 60, 61
 * and 62 are dispatched to the world's screens, and LEFT or RIGHT on a row is sent through
 * consumesKey as that row's option. onHide resets scroll and selection to the top.
 */
public final class MapScreen extends Stage {
	public int mapId;
	public Panel3 mapView;

	// 機能: ユーザ入力を処理する
	public final void update() {
		// マップパネルを更新する。
		Engine.select(this.mapId, true, false,true,this.mapView);
	}

	// 機能: キーが処理されたか調べる
	public final boolean consumesKey(int key) {
		boolean handled = false;
		if(key == 61 || key == 62 || key == 60) {
			final boolean click;
			// Decided before the dispatch. The host clicks for key 62 only while sound is off,
			// whether or not the dispatch succeeded.
			if(key == 62 && !Engine.isSoundOn()) {
				click = true;
			} else {
				click = false;
			}
			if(GameUtils.dispatch(key, ((GameMain)GameUtils.app.game).world.screens)) {
				handled = true;
			}
			if ( click ) {
				this.host.click();
			}
			// The map is refreshed for each of the three keys, even when the dispatch declined it.
			GameUtils.refreshMap(this);
		}
		if(handled) {
			return true;
		} else if (super.consumesKey(key)) {
			return true;
		}
		return false;
	}

	// LEFT and RIGHT (key ids 3, 4) change the option of the selected row, as the select key does
	public final boolean handleInput(Drawable2 source, int event, int key) {
		// consumesKey is only reached for event -119 with key 3 or 4. If it returns false, super
		// handles the input.
		if (event == -119 && (key == 3 || key == 4) && this.consumesKey(GameUtils.selectedOption(this.mapView))) {
			return true;
		}
		return super.handleInput(source, event, key);
	}

	// 機能: マップパネルを初期化する
	public final void init() {
		super.init();
		// 情報セットを読み込む。
		this.resource = Engine.loadResource(1474605);
	}

	// 機能: パネルを初期化した後で一度だけ呼びだされる
	public final void onShow() {
		super.onShow();

		final Record record = this.resource.record;
		this.root = GameUtils.getActor(record, 1);
		this.mapView = GameUtils.getPanel(record, 2);
		this.target = this.mapView;
		this.focus = GameUtils.getActor(record, 3);
	}

	// 機能: インスタンスを生成する。
	public MapScreen(Context2 screen, Panel2 first, Panel2 second) {
		super(screen, first, second);
	}

	// 機能: パネルを非表示にした後で一度だけ呼びだされる
	public final void onHide() {
		// On host screen 40, the owners of children -27 and -36 are disabled before super.onHide.
		if(this.host.screenId == 40) {
			GameUtils.setEnabled(false, GameUtils.findOwner(GameUtils.findChild(this.mapView, -27), this.mapView));
			GameUtils.setEnabled(false, GameUtils.findOwner(GameUtils.findChild(this.mapView, -36), this.mapView));
		}
		super.onHide();
		GameUtils.refreshMap(this);
		GameUtils.setAnimation(0, -10,this.panelA);
		GameUtils.setAnimation(1, 4,this.panelB);
		// Scrolling to 0 and selecting item 0 put the list back at its top each time it is hidden.
		GameUtils.scrollTo(this.mapView, 0);
		Engine.select(0, false, false,true,this.mapView);
	}

	// 機能: パネルを終了する
	public final void dispose() {
		if(this.mapView != null) {
			GameUtils.release(this.mapView);
			this.mapView = null;
		}
		super.dispose();
	}
}
