/**
 * What text is drawn with: the font and its glyph sheet.
 */
public final class TextStyle {
    public Font font;
    public GlyphTable sprite;
}
