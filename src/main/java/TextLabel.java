/**
 * A widget showing one text, drawn glyph by glyph with its style.
 */
public class TextLabel extends GridCell {
    public ShortText text;
    public TextStyle style;

    public void draw(Level level) {
        super.draw(level);
        if (text == null || style == null || style.font == null || style.sprite == null) {
            return;
        }
        if (GameData.textLength(text.chars) > 0) {
            GameUtil.drawGlyphs(level, text, x, y, 0, -1, style);
        }
    }
}
