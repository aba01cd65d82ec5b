/**
 * Panel whose label text comes from resource 56 + slot, sized to fit its line count.
 */
public final class HudPanel extends Screen
{

	public final void init()
	{
		super.init();
		LayoutNode root = layout.root;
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
		Engine.fillToken(Engine.resolve(56 + slot, -2144468905).value, token);
		Utils.applyToken(token, labelTile);
		short width = labelTile.width;
		// Height grows with the number of text lines, so the label shows every line.
		short height = (short) (labelTile.lineHeight * (short) Engine.lineCount(labelTile.container));
		labelTile.setSize(width, height);
		content.container.setSize(content.width, content.height);
		Utils.relayout(content);
		Engine.setSoftkey(7, 0, leftSoftkey);
		Engine.setSoftkey(1, 4, rightSoftkey);
	}

	public HudPanel(Context2 context, int i, Resource primary, Resource secondary)
	{
		super(context, primary, secondary);
		slot = i;
	}

	public Label labelTile;
	public int slot;
}
