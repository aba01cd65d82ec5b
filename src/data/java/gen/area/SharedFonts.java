package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.Fonts;
import gen.Out;
import gen.Value;
import gen.V;

/**
 * Slot 62: the game's bitmap fonts (ProgressOverlay reads objects 4 and 5), cut from one glyph
 * sheet (objects 0 and 1 their glyph records, 2 the sheet, 3 its bytes). Other entries use them
 * through normal(e) and bold(e), references that make the entry depend on slot 62; where an entry
 * must hold a font object of its own that takes one index and nothing nested, normalCopy(e) and
 * boldCopy(e) are such fonts, their records and sheet referring to slot 62's.
 */
public final class SharedFonts implements Area {
    public static final int SLOT = 62;
    public static final int ID = SLOT << 15 | SLOT;

    static Fonts.Face normal, bold;

    public void build(Data d) {
        Fonts sheet = new Fonts();
        normal = sheet.face("SansSerif", java.awt.Font.PLAIN, 11, 0xffffff);
        bold = sheet.face("SansSerif", java.awt.Font.BOLD, 12, 0xffffff);
        d.entry(SLOT).put(0, normal.records).put(1, bold.records).put(2, sheet.image)
                .put(4, normal.named("normal font")).put(5, bold.named("bold font"));
    }

    /** The normal font (slot 62 object 4) in entry e. */
    public static Value normal(Entry e) {
        e.depends(ID);
        return V.ref(SLOT, 4);
    }

    /** The bold font (slot 62 object 5) in entry e. */
    public static Value bold(Entry e) {
        e.depends(ID);
        return V.ref(SLOT, 5);
    }

    /** A font object of entry e drawn as the normal font (one index, its parts in slot 62). */
    public static Value normalCopy(Entry e) {
        return copy(e, true);
    }

    /** A font object of entry e drawn as the bold font (one index, its parts in slot 62). */
    public static Value boldCopy(Entry e) {
        return copy(e, false);
    }

    private static Value copy(Entry e, final boolean plain) {
        e.depends(ID);
        // the faces are made when this area runs, the entries are written after every area
        return new Value(51) {
            protected void write(Out out) {
                Fonts.Face face = plain ? normal : bold;
                out.inline(face.copy(V.ref(SLOT, plain ? 0 : 1), V.ref(SLOT, 2)));
            }
        }.named(plain ? "normal font (copy)" : "bold font (copy)");
    }
}
