/**
 * A bitmap font as family A's widgets draw with it (a type-51 value of an entry): its glyphs are
 * also the frames that shape widgets are pieced together from, cut out of the font's sheet.
 */
public class Buffer2 {

    // the picture the glyphs are cut from (null: the font is only measured), and the glyphs'
    // records: 8 shorts a glyph (the character, x on the sheet, narrow advance, y on the sheet,
    // spacing, height, advance = width, y offset; GlyphTable reads the same records)
    public Picture sheet;
    public short[] frames;

    public Buffer2() {
    }
}
