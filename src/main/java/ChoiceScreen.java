public class ChoiceScreen extends Menu {
	public int index;
	public Panel3 choice;
	// the screen's list: the choice panel
	public Menu3 menu;
	public Menu3 listView;

	public void createDialog() {
		// the screens' onOpen (run inside super.createDialog) read the list: it is found first
		this.choice = GameUtils.findPanel(-1, this.layer);
		this.menu = this.choice;
		this.listView = this.choice;
		super.createDialog();

		// 表示する選択パネルを取得する。
		this.choice = GameUtils.findPanel(-1, this.target);
		this.menu = this.choice;
		this.listView = this.choice;
	}

	public ChoiceScreen(int screenId, int resourceId) {
		super(screenId, resourceId);
	}

	// 機能: パネルのアップデートメソッド
	public void updatePainter() {
		super.updatePainter();
		GameUtils.getSelected(index, choice).update();
		Engine.select(index, true, false,true,choice);
	}

	// 機能: パネルのリソースを解放する
	public void releaseResources() {
		// 選択インデックスを退避する。
		if(this.choice != null) {
			this.index = this.choice.selected;
			this.choice = null;
		}
		super.releaseResources();
	}
}
