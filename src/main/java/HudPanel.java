/**
 * Panel whose label text comes from resource 56 + slot, sized to fit its line count.
 */
public final class HudPanel extends Screen
{

	public final void init()
	{
		super.init();
		Record root = layout.record;
		header = Utils.childAt(root, 1);
		labelTile = Engine.labelAt(root, 3);
		Engine.prepareChild(root, 4);
		content = Utils.panelAt(root, 2);
		footer = Utils.childAt(root, 5);
	}

	public final void create()
	{
		super.create();
		layout = Utils.loadLayout(0x27004e);
	}

	public final void start()
	{
		super.start();
		Token token = new Token();
		token = Platform.getString(56 + slot, -2144468905);
		Util.applyToken(token, labelTile);
		short width = labelTile.width;
		// Height grows with the number of text lines, so the label shows every line.
		short height = (short) (Platform.getLineHeight(labelTile.image) * labelTile.frameTotal);
		labelTile.setSize(width, height);
		content.childAt(0).setSize(content.width, content.height);
		Utils.relayout(content);
		Engine.setSoftkey(7, 0, leftSoftkey);
		Engine.setSoftkey(1, 4, rightSoftkey);
	}

	public HudPanel(Context2 context, int slot, Panel2 primary, Panel2 secondary)
	{
		super(context, primary, secondary);
		this.slot = slot;
		leftSoftkey = primary;
		rightSoftkey = secondary;
	}

	public Image labelTile;
	public int slot;
	// The panel's entry (slot 78) and its parts: the title, the text box, the list and the footer.
	public Asset layout;
	public Widget header;
	public FrameRenderer content;
	public Widget footer;
	// The soft keys under the names start uses (the panel's back and cursor images).
	public Panel2 leftSoftkey;
	public Panel2 rightSoftkey;
}
