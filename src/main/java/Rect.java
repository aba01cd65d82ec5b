public final class Rect extends Context2 {
	public Rect(int id, int extra, int bottom, int top, int right, int left) {
		// Stores the offsets given here; build() applies top/bottom to registry and left/right to
		// actors.
		super(id, 1572912);
		this.extra = extra;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
		this.left = left;
		this.kind = 4;
	}

	public final void reset() {
	}

	public final void build() {
		super.build();
		Image image = (Image)Platform.getItem(3, this.menu);
		// extra picks the menu item used as text for the image at item 3.
		Util.setText((Token)Platform.getItem(this.extra, this.menu), image);
		Platform.setOffset(this.top, this.bottom, this.registry);
		Platform.setOffset(this.left, this.right, this.actors);
	}

	public int extra;
	public int bottom;
	public int right;
	public int top;
	public int left;
	// The message box's entry and its two soft keys under the names build uses (the same objects
	// as layout, leftSoftkey and rightSoftkey, set as the tree is made).
	public Record menu;
	public Panel2 registry;
	public Panel2 actors;

	public final void createDialog() {
		super.createDialog();
		this.menu = this.layout;
		this.registry = this.leftSoftkey;
		this.actors = this.rightSoftkey;
	}
}
