/**
 * The glyph sheet of a font: a sprite whose frame is the sheet picture, with 8 metric shorts per
 * glyph, the font's glyph records (the character, x in the sheet, narrow advance, y in the sheet,
 * spacing, height, advance = the width drawn, y offset).
 */
public final class GlyphTable extends Sprite {
    public short[] metrics;
}
