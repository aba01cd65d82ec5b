/**
 * The font object readValue type 51 builds (FontData under the name its readers use), with
 * family A's line metrics.
 */
public final class Font extends BitmapFont {
    // family A's line metrics for this font
    public Object info;
    // the font with its glyph sheet as the glyph path draws it (Engine.styleOf)
    public TextStyle style;
}
