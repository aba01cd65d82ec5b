package gen;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A glyph sheet and the bitmap fonts (type 51) cut from it; the glyphs are rendered at build
 * time from a system font. A font's fields as readValue reads them: its glyph records (52: 8 shorts
 * a glyph, ascending by character: char, x, narrow advance, y, spacing, height, advance, y offset;
 * the glyph is advance wide on the sheet), an int (0), the 17-byte header (0 line height, 1 space
 * above a line, 2 space above the first line's glyphs, 10 base line), the kerning table count (0;
 * read since header[0] > 3), then the sheet (21).
 * A font's records and the sheet are values of their own, and every nested value takes an object
 * index: put them before the fonts, and the fonts refer back to them, e.g.
 *   Fonts sheet = new Fonts();
 *   Fonts.Face a = sheet.face("SansSerif", java.awt.Font.PLAIN, 11, 0xffffff);
 *   e.put(0, a.records).put(1, sheet.image).put(3, a);   // the sheet's bytes take 2
 */
public final class Fonts {
    /** The characters a font holds: printable ASCII and Latin-1. */
    public static final String CHARS;

    static {
        StringBuilder s = new StringBuilder();
        for (char c = 32; c < 127; c++) {
            s.append(c);
        }
        for (char c = 161; c < 256; c++) {
            s.append(c);
        }
        CHARS = s.toString();
    }

    static final int WIDTH = 256;
    static final int GAP = 2;

    final List<Face> faces = new ArrayList<Face>();
    BufferedImage picture;
    int bottom;

    /** The sheet (21) the fonts are cut from. */
    public final Value image = new Value(21) {
        protected void write(Out out) {
            V.image(picture()).write(out);
        }
    }.named("glyph sheet");

    /** A font drawn like the system font family (Font.PLAIN, BOLD ...), size points, colour rgb. */
    public Face face(String family, int style, int size, int rgb) {
        if (picture != null) {
            throw new IllegalStateException("the sheet is drawn already");
        }
        Face f = new Face(this, new Font(family, style, size), rgb);
        faces.add(f);
        return f;
    }

    BufferedImage picture() {
        if (picture == null) {
            picture = new BufferedImage(WIDTH, Math.max(1, bottom), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = picture.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            for (Face f : faces) {
                g.setFont(f.font);
                g.setColor(new Color(f.rgb));
                for (int i = 0; i < CHARS.length(); i++) {
                    g.drawString(String.valueOf(CHARS.charAt(i)), f.glyphs[i * 8 + 1], f.glyphs[i * 8 + 3] + f.ascent);
                }
            }
            g.dispose();
        }
        return picture;
    }

    /** One font of the sheet; its glyph records are the value records. */
    public static final class Face extends Value {
        final Fonts sheet;
        final Font font;
        final int rgb;
        final int ascent, height;
        final int[] glyphs = new int[CHARS.length() * 8];
        public final Value records;

        Face(Fonts sheet, Font font, int rgb) {
            super(51);
            this.sheet = sheet;
            this.font = font;
            this.rgb = rgb;
            name = font.getFamily() + " " + font.getSize();
            Graphics2D pg = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            FontMetrics fm = pg.getFontMetrics(font);
            ascent = fm.getAscent();
            height = fm.getAscent() + fm.getDescent();
            int x = 0;
            int y = sheet.bottom;
            for (int i = 0; i < CHARS.length(); i++) {
                char c = CHARS.charAt(i);
                int advance = fm.charWidth(c);
                if (x + advance > WIDTH) {
                    x = 0;
                    y += height;
                }
                int r = i * 8;
                glyphs[r] = c;
                glyphs[r + 1] = x;
                glyphs[r + 2] = advance;
                glyphs[r + 3] = y;
                glyphs[r + 5] = height;
                glyphs[r + 6] = advance;
                // a gap keeps a glyph that reaches past its advance out of its neighbour's cell
                x += advance + GAP;
            }
            sheet.bottom = y + height;
            pg.dispose();
            records = V.records(glyphs).named(name + " glyphs");
        }

        protected void write(Out out) {
            write(out, records, sheet.image);
        }

        void write(Out out, Value glyphs, Value picture) {
            byte[] header = new byte[17];
            header[0] = (byte) height;
            header[10] = (byte) ascent;
            out.valueNoType(glyphs).s32(0).raw(header).vs(0).value(picture);
        }

        /**
         * Another font object of this face whose records and sheet are the given values (e.g.
         * V.ref into the entry that holds them): it takes one object index, nothing nested.
         */
        public Value copy(final Value glyphs, final Value picture) {
            return new Value(51) {
                protected void write(Out out) {
                    Face.this.write(out, glyphs, picture);
                }
            }.named(name + " (copy)");
        }
    }
}
