/**
 * Runs a shop stage. init loads the resource, and onShow takes the root, text field, list target,
 * label and focus from its record. onHide fills the field with the string chosen by shopId, sizes
 * it to its lines, resizes the label's first child and sets the soft-key animations.
 */
public final class ShopScreen extends Stage {
	public int shopId;
	public Field panel;
	// the soft keys under this panel's names
	public Panel2 panelA;
	public Panel2 panelB;

	// 機能: インスタンスを生成する。
	public ShopScreen(Context2 screen, int index, Panel2 first, Panel2 second) {
		super(screen, first, second);
		shopId = index;
		panelA = first;
		panelB = second;
	}

	// 機能: パネルを初期化する
	public final void init() {
		super.init();
		// 情報セットを読み込む。
		this.resource = Engine.loadResource(1835064);
	}

	// 機能: パネルを初期化した後で一度だけ呼びだされる
	public final void onShow() {
		super.onShow();

		Record reader = this.resource.record;
		root = GameUtils.getActor(reader, 1);
		panel = Engine.getField(reader, 3);
		target = GameUtils.getList(reader, 4);
		label = Engine.getSprite(reader, 2);
		focus = GameUtils.getActor(reader, 5);
	}

	// 機能: パネルを非表示にした後で一度だけ呼びだされる
	public final void onHide() {
		super.onHide();

		// 番号に対応する文字列をフィールドに設定する。
		final Text text = new Text();
		// The string index is offset by 48, so shopId 2 reads string 50.
		Engine.assignChars(Engine.getString(48 + shopId, -2145255361).chars, text);
		Engine.setText(text, panel);
		// Height is line count times line height, for example 3 lines at 12 gives 36. Width is
		// kept.
		panel.setSize(panel.width, (short)(panel.length * Engine.lineHeight(panel.font)));

		// ラベルの大きさを更新する。
		Engine.getChild(0, label).setSize(label.width, label.height);
		GameUtils.refresh(label);

		GameUtils.setAnimation(7, 0, this.panelA);
		GameUtils.setAnimation(1, 4, this.panelB);
	}
}
