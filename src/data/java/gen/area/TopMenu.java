package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.Obj;
import gen.V;
import gen.Value;
import gen.W;

/**
 * The top menu (StageScreen 42, slot 42) and what its bases ask for: Menu's asset (slot 37, whose
 * object 131 every panel's layout hangs in), ListPanel's progress overlay (slot 34 objects 1-3,
 * its caption is string 53 of text id -2145124288).
 *
 * Slot 42: object 0 the screen's tree; 1 the soft-key bar: 2 its picture (the sprite the screen
 * animates: the layer's first child's first child), then the left and right keys, each with a
 * label holding a line per icon (Context2.setSoftKey shows the icon's line: 0 select, 1 back,
 * 2 help, 3 start); then the title and the menu (the screen's Panel3), its rows SelectableItems
 * whose code is the command they send, each marked (its target, shown while it is selected).
 */
public final class TopMenu implements Area {
    public static final int WIDTH = 176;
    public static final int HEIGHT = 220;
    /** The soft keys' captions, a line per icon. */
    public static final String KEYS = "Select\nBack\nHelp\nStart";

    static final String[] ROWS = { "Play", "Options", "High scores", "Help", "More games", "Exit" };
    static final int[] CODES = { 12, -19, -20, -24, -42, -109 };

    public void build(Data d) {
        Entry e = d.entry(42);
        int barTop = 204;
        W.Container bar = W.actor(0, barTop, WIDTH, HEIGHT - barTop).add(
                W.picture(0, 0, WIDTH, HEIGHT - barTop, V.image(WIDTH, HEIGHT - barTop), 0),
                W.actor(0, 0, 70, HEIGHT - barTop).add(key(e, 0)),
                W.actor(WIDTH - 70, 0, 70, HEIGHT - barTop).add(key(e, 2)));
        W.TextW title = W.field(0, 12, WIDTH, 18, SharedFonts.bold(e), V.text("Main menu")).align(1);
        int rowHeight = 22;
        W.Container base = W.actor(0, 0, 144, ROWS.length * rowHeight);
        W.ListW menu = (W.ListW) W.panel(16, 44, 144, ROWS.length * rowHeight).add(base);
        menu.base(base);
        for (int i = 0; i < ROWS.length; i++) {
            W.TextW mark = W.field(0, 3, 12, 16, SharedFonts.bold(e), V.text(">"));
            menu.item(W.item(0, i * rowHeight, 144, rowHeight).code(CODES[i]).target(mark)
                    .add(mark, W.field(14, 3, 130, 16, SharedFonts.normal(e), V.text(ROWS[i]))));
        }
        e.put(0, W.actor(0, 0, WIDTH, HEIGHT).add(bar, title, menu));
        e.put(1, bar);

        // Menu's asset: every panel's layout (Stage.layout) hangs object 131 in its tree
        d.entry(37).put(131, W.actor(0, 0, 0, 0));

        // ListPanel's progress overlay: 1 the frames of its fill, 2 and 3 its two bars
        Entry overlay = d.entry(34);
        byte[] header = new byte[17];
        overlay.put(1, new Obj(51).valNoType(null).s32(0).raw(header).val(null).named("fill frames"));
        overlay.put(2, W.actor(0, 0, 100, 8));
        overlay.put(3, W.actor(0, 0, 100, 8));
        d.strings(-2145124288).put(53, "Loading");

        playPanel(d);
    }

    /** Slot 58: what the top menu's panels show by reference (a widget's own text would take an index). */
    public static final int STRINGS = 58;

    /**
     * Slot 53: panel 2 of the top menu (BattleScreen, opened by Play, 12): its keys go on to the
     * mode select (31) or back to the start level (34). Object 0 the title, 1 the tree, 2 the label
     * (a ShapeRenderer, which no entry value makes: null here), 3 the focus, 4 the cursor, 5 the
     * part shown for row 1, 6 and 7 the texts of the rows. The tree (title, hints and the cursor's
     * two rows) refers to slot 58, since an inline child would take index 2.
     */
    private static void playPanel(Data d) {
        Entry strings = d.entry(STRINGS);
        strings.put(0, V.text("Play"));
        strings.put(1, W.field(8, 36, WIDTH - 16, 16, SharedFonts.normal(strings), V.text("Start: choose the mode")));
        strings.put(3, W.field(8, 54, WIDTH - 16, 16, SharedFonts.normal(strings), V.text("Back: choose the level")));
        strings.put(5, row(strings, 0, "Start"));
        strings.put(10, row(strings, 1, "Start level"));

        Entry e = d.entry(53);
        e.depends(STRINGS << 15 | STRINGS);
        W.TextW title = W.field(0, 0, WIDTH, 18, SharedFonts.bold(e), V.ref(STRINGS, 0)).align(1);
        e.put(0, title);
        e.put(1, W.actor(0, 0, WIDTH, 208).add(title, V.ref(STRINGS, 1), V.ref(STRINGS, 3),
                V.ref(STRINGS, 5), V.ref(STRINGS, 10)));
        e.put(2, new Obj(0).named("no label"));
        e.put(3, W.actor(0, 0, 0, 0));
        e.put(4, W.panel(0, 0, 0, 0).item(V.ref(STRINGS, 5), V.ref(STRINGS, 10)));
        e.put(5, W.actor(0, 0, 0, 0));
        e.put(6, V.text("Start"));
        e.put(7, V.text("Start level"));
    }

    /** A row of panel 2's cursor, its mark shown while it is selected. */
    private static Value row(Entry e, int i, String text) {
        W.TextW mark = W.field(0, 0, 12, 16, SharedFonts.bold(e), V.text(">"));
        return W.item(16, 84 + 20 * i, 144, 20).target(mark)
                .add(mark, W.field(14, 0, 130, 16, SharedFonts.normal(e), V.text(text)));
    }

    /** A soft key's label: one line a key icon, icon shows line icon; align 0 left, 2 right. */
    private static Value key(Entry e, int align) {
        return W.field(2, 1, 66, HEIGHT - 204, SharedFonts.normal(e), V.text(KEYS)).align(align).multiline(true);
    }
}
