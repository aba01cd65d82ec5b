/**
 * Detail screen for the entry picked by index, showing its name, icon, description and two stat
 * values. create starts the asset load, init takes the nine widgets from its record, and start
 * fills and places them, so these calls must run in that order. start lays the content out once.
 * While Util.isOverflowing still reports an overflow, it falls back to a second and then a third,
 * more compact arrangement.
 */
public final class LayoutPanel extends Screen {
	public LayoutPanel(Context2 context, int index, Panel2 primary, Panel2 secondary) {
		super(context, primary, secondary);
		this.index = index;
	}

	public final void init() {
		super.init();
		Record record = this.task.record;
		this.anchor = Util.findWidget(record, 1);
		this.icon = Platform.findImage(record, 0);
		this.menu = Util.findMenu(record, 3);
		this.owner = Util.findWidget(record, 4);
		this.title = Platform.findImage(record, 6);
		this.panel = Platform.findImage(record, 7);
		this.footer = Util.findWidget(record, 8);
		this.body = Platform.findImage(record, 2);
		this.header = Platform.findLayout(record, 5);
	}

	public final void create() {
		super.create();
		this.task = Util.loadAsset(2490444);
	}

	public final void start() {
		super.start();
		Token name = new Token("_");
		// The name Token starts as "_" and is combined with table token 56 + index; index 2 uses
		// token 58.
		Platform.appendText(Platform.getTableToken(56 + this.index, -2144468905), name);
		Util.setText(name, this.icon);
		Platform.setContent(Util.getIcon(this.index), this.header);
		// Description texts are four entries apart: index 0 reads text 59 and index 2 reads text
		// 67.
		Util.setText(new Token(Platform.getText(59 + 4 * this.index, -2144206759)), this.body);
		short bodyHeight = this.body.height;
		short headerHeight = this.header.height;
		// A body shorter than the header is centred against it. For example, a header of 40 and a
		// body of 30 give y = 5. Otherwise the body sits at y = 0.
		if (bodyHeight < headerHeight) {
			int offset = (headerHeight - bodyHeight) / 2;
			if (offset < 0) {
				offset = -offset;
			}

			Platform.setPosition(this.body.x, (short)offset, this.body);
		} else {
			Platform.setPosition(this.body.x, (short)0, this.body);
		}

		short areaHeight = this.title.screen.height;
		short lineCount = (short)Platform.lineCount(this.title.lines);
		// Stat 1 for this index becomes the title's number, and stat 0 becomes the panel's text.
		int titleValue = Platform.getValue(this.index, (byte)1, ((GameMain)Platform.runtime.session).world.stats);
		Token titleText = new Token();
		Util.appendNumber(titleText, titleValue);
		Util.setText(titleText, this.title);
		this.title.setSize(this.title.width, lineCount);
		// Title and panel use the line count as their height and are centred in the title screen's
		// height. An area of 20 with 4 lines gives y = 8.
		Platform.setPosition(this.title.x, (short)((areaHeight - lineCount) / 2), this.title);
		Util.setText(new Token(Platform.getValue(this.index, (byte)0, ((GameMain)Platform.runtime.session).world.stats)), this.panel);
		this.panel.setSize(this.panel.width, lineCount);
		Platform.setPosition(this.panel.x, (short)((areaHeight - lineCount) / 2), this.panel);
		Platform.setVisible(true, this.header);
		// The body is fixed at 72 wide at x = 35, then laid out again so its height follows the
		// new width before the heights are compared.
		this.body.setSize((short)72, this.body.height);
		Platform.setPosition((short)35, (short)0, this.body);
		this.body.layout();
		short contentHeight;
		// The footer goes 5 below whichever of header and body is taller.
		if (this.header.height > this.body.height) {
			contentHeight = this.header.height;
		} else {
			contentHeight = this.body.height;
		}

		Platform.setPosition(this.footer.x, (short)(contentHeight + 5), this.footer);
		Platform.setPosition(this.menu.x, (short)25, this.menu);
		this.menu.setSize(this.menu.width, (short)100);
		this.menu.viewport.setSize(this.menu.width, (short)100);
		// Shrink the layout step by step while the content does not fit
		if (Util.isOverflowing(this)) {
			// First fallback: the footer moves up to the body's height, and the menu starts at y =
			// 20 instead of 25 with a height of 110 instead of 100.
			Platform.setPosition(this.footer.x, this.body.height, this.footer);
			Platform.setPosition(this.menu.x, (short)20, this.menu);
			this.menu.setSize(this.menu.width, (short)110);
			this.menu.viewport.setSize(this.menu.width, (short)110);
			if (Util.isOverflowing(this)) {
				// Second fallback: the header is hidden and the body takes the menu's full width
				// at the left edge. The footer goes 5 below the body's lines, so 3 lines of height
				// 12 give y = 41.
				Platform.setVisible(false, this.header);
				Platform.setPosition((short)0, (short)0, this.body);
				this.body.setSize(this.menu.width, this.body.height);
				this.body.layout();
				short footerY = (short)((short)Platform.lineCount(this.body.lines) * this.body.lineHeight + 5);
				Platform.setPosition(this.footer.x, footerY, this.footer);
			}
		}

		// The soft key images get the same offsets whichever arrangement was chosen.
		Platform.setOffset(3, 34, this.backImage);
		Platform.setOffset(1, 4, this.cursorImage);
	}

	public int index;
	public Image icon;
	public Image title;
	public Image panel;
	public Widget footer;
	public Image body;
	public Layout header;
}
