/**
 * A text bar of family A: one line of text in a font, drawn offsetX, offsetY from the bar's place;
 * unless its size is fixed the bar takes the size of its text.
 */
public final class Gauge extends Actor2 {

	// the font, the text shown (null: none) and the entry the text was taken from
	public Buffer2 style;
	public Text graphic;
	public Record source;
	public boolean fixed;
	// where the text is drawn from the bar's place
	public int offsetX;
	public int offsetY;

	public Gauge(int x, int y, Buffer2 style) {
		this(x, y, style, true);
	}

	public Gauge(int x, int y, Buffer2 style, boolean fit) {
		left = (short) x;
		top = (short) y;
		this.style = style;
		fixed = !fit;
	}

	public final void render(Level level) {
		if (graphic != null) {
			int count = GameUtils.length(graphic.chars);
			Engine.drawText(level, graphic, (short) (left + offsetX), (short) (top + offsetY), 0, count, Engine.fontOf(style));
		}
		super.render(level);
	}
}
