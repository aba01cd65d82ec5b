package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.Fonts;
import gen.Obj;
import gen.V;
import gen.Value;
import gen.W;

/**
 * The mode select (GameScene2, screen 19, slot 33) and the slide box it shows the chosen mode in
 * (SlideController, slot 50).
 *
 * Slot 33 as GameScene2 and its bases read it: 0 the screen's tree (Context2.build), whose
 * children are 1 the soft-key bar, 2 the title with its text 3 (the text of the title panel,
 * GameScene2.onOpen), 4 the frame behind the slide, 5 the box's cover (moved into the slide box)
 * with its six parts 6-11 (the info box's pictures), then the list of the 12 modes (a Panel3, the
 * screen's list: ChoiceScreen). Each row sends 34 (the mode is picked: its level list opens) and
 * shows the mode's name of slot 50, in the font GameScene2 gives it: grey while the mode is
 * locked, bright once it is open (Achievements.done).
 *
 * Slot 50: 0 the slide box's backdrop, 1 its timeline, 2 and 3 the fonts of a locked and an open
 * mode's name, 4-15 the modes' names, 16 the slide's stops (a ValueTable: stop k at k * 4000 / 12
 * on the circle of 4000, for k = -12 .. 23). Slot 61 holds the glyphs of those two fonts (0 the
 * locked one's, 1 the open one's, 2 their sheet).
 */
public final class ModeSelect implements Area {
    public static final int SLOT = 33;
    public static final int BOX = 50;
    /** The entry of the two fonts of the modes' names (their glyphs and sheet). */
    public static final int FONTS = 61;
    /** The command a mode row sends: the mode is picked (GameScene2.isLocked 34). */
    public static final int PICK = 34;

    public void build(Data d) {
        Fonts sheet = new Fonts();
        Fonts.Face locked = sheet.face("SansSerif", java.awt.Font.PLAIN, 11, 0x808080);
        Fonts.Face open = sheet.face("SansSerif", java.awt.Font.BOLD, 11, 0xffffff);
        int fonts = FONTS << 15 | FONTS;
        d.entry(FONTS).put(0, locked.records).put(1, open.records).put(2, sheet.image);

        Entry box = d.entry(BOX);
        box.depends(fonts);
        box.put(0, W.actor(0, 0, 100, 40));
        box.put(2, locked.copy(V.ref(FONTS, 0), V.ref(FONTS, 2)));
        box.put(3, open.copy(V.ref(FONTS, 1), V.ref(FONTS, 2)));
        box.put(1, W.items(0, false, 0, new Value[0]));
        for (int i = 0; i < 12; i++) {
            box.put(4 + i, W.field(14, 0, 146, 14, SharedFonts.normal(box), ScoreStrings.mode(box, i)));
        }
        int[] stops = new int[36];
        for (int k = 0; k < stops.length; k++) {
            stops[k] = (k - 12) * 4000 / 12;
        }
        box.put(16, new Obj(120).valNoType(V.ints(stops)).named("slide stops"));

        Entry e = d.entry(SLOT);
        e.depends(BOX << 15 | BOX);
        W.Container bar = W.actor(0, 206, 176, 14);
        W.TextW title = W.field(0, 2, 176, 16, SharedFonts.bold(e), V.text("Select a mode")).align(1);
        W.Container cover = W.actor(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            cover.add(W.widget(0, 0, 0, 0));
        }
        W.Container rows = W.actor(0, 0, 160, 98);
        W.ListW modes = (W.ListW) W.panel(8, 20, 160, 98).add(rows);
        modes.base(rows);
        for (int i = 0; i < 12; i++) {
            W.TextW mark = ModeDialogs.mark(e, 14);
            modes.item(W.item(0, 14 * i, 160, 14).code(PICK).target(mark).add(mark, V.ref(BOX, 4 + i)));
        }
        W.Container frame = W.actor(38, 178, 100, 40);
        e.put(0, W.actor(0, 0, 176, 220).add(bar, title, frame, cover, modes));
        e.put(1, bar);
        e.put(2, title);
        e.put(4, frame);
        e.put(5, cover);
    }
}
