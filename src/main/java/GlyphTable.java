/**
 * The glyph sheet of a font: a sprite whose frame is the sheet picture, with 8 metric shorts per
 * glyph (x, y in the sheet, narrow advance, height, spacing, unused, advance, y offset).
 */
public final class GlyphTable extends Sprite {
    public short[] metrics;
}
