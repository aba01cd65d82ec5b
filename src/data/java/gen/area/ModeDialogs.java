package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.Obj;
import gen.V;
import gen.Value;
import gen.W;

/**
 * The panels over the mode select and the play scene that H-MODE's flow opens, each a list panel
 * (LevelPanel) or the mode's info (ShopScreen), and the strings their widgets show (slot 57).
 *
 * List panels (LevelPanel: 0 the title, 1 the panel's tree, 2 the list, 3 the focus, the list's
 * view): slot 3 the start levels (each row sends 35: the level is taken; the last row 32 shows
 * the mode's info), slot 36 the confirmation of a mode's start (37 start, 4 back), slot 40 the
 * confirmation of leaving a game (-48 the top menu, 2 back to the game).
 *
 * Slot 56, the mode's info (ShopScreen): 0 the title, 1 the tree, 2 the frame round the text
 * (its first child, 3, the text: the mode's description, string 48 + mode of text id
 * -2145255361), 4 the list, 5 the focus.
 */
public final class ModeDialogs implements Area {
    public static final int STRINGS = 57;
    public static final int WIDTH = 176;

    static final String[] TEXTS = {
        "Start level", "Mode info", "Start this mode?", "Start", "Back", "Leave this game?", "Yes", "No",
        "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7", "Level 8", "Level 9",
        "Level 10",
        // 18: the pause and the in-game menu
        "Paused", "Game menu", "Resume", "Restart", "Menu", "Quit", "Options", "Help", "About",
        "High scores",
        // 28: the mark of the selected row
        ">",
    };
    static final int MARK = 28;

    static final String[] DESCRIPTIONS = {
        "Clear lines and score as the pieces fall faster, level by level.",
        "No piece can be held: place each one as it comes.",
        "Clear forty lines as fast as you can.",
        "Score as much as you can in three minutes.",
        "Clear the rows of the board that is already filled.",
        "Rows rise from the bottom: keep the stack low.",
        "The board turns round now and then.",
        "Clear the marked blocks to win.",
        "A game against the clock with a piece preview.",
        "Clear the blocks on the small board.",
        "The pieces fall at top speed from the start.",
        "Every mode in a row: the last challenge.",
    };

    public void build(Data d) {
        Entry strings = d.entry(STRINGS);
        for (int i = 0; i < TEXTS.length; i++) {
            strings.put(i, V.text(TEXTS[i]));
        }
        for (int i = 0; i < DESCRIPTIONS.length; i++) {
            d.strings(-2145255361).put(48 + i, DESCRIPTIONS[i]);
        }

        int[] levelCodes = new int[11];
        int[] levelTexts = new int[11];
        for (int i = 0; i < 10; i++) {
            levelCodes[i] = 35;
            levelTexts[i] = 8 + i;
        }
        levelCodes[10] = 32;
        levelTexts[10] = 1;
        listPanel(d.entry(3), 0, levelTexts, levelCodes);
        listPanel(d.entry(36), 2, new int[] { 3, 4 }, new int[] { 37, 4 });
        listPanel(d.entry(40), 5, new int[] { 6, 7 }, new int[] { -48, 2 });

        Entry info = d.entry(56);
        W.TextW title = W.field(0, 2, 160, 16, SharedFonts.bold(info), text(info, 1)).align(1);
        W.TextW description = W.field(0, 0, 148, 80, SharedFonts.normal(info), null).multiline(true);
        // 121: a ShapeRenderer, read as a container (Actor2's fields), the description in it
        Value frame = new Obj(121).s16(6).s16(20).s16(148).s16(80).s16(0).s16(0).bool(false).u8(-1)
                .s16(1).val(description).named("text frame");
        W.Container focus = W.actor(0, 0, 148, 0);
        W.ListW list = (W.ListW) W.list(6, 104, 148, 0).add(focus);
        info.put(0, title);
        info.put(1, W.actor(8, 40, 160, 120).add(title, frame, list));
        info.put(2, frame);
        info.put(3, description);
        info.put(4, list);
        info.put(5, focus);
    }

    /**
     * A list panel: the title, its tree (the title, then the list whose view, object 3, is the
     * focus), the rows' texts and commands.
     */
    static void listPanel(Entry e, int titleText, int[] texts, int[] codes) {
        int rowHeight = 16;
        W.TextW title = W.field(0, 2, 160, 16, SharedFonts.bold(e), text(e, titleText)).align(1);
        W.Container rows = W.actor(0, 0, 160, texts.length * rowHeight);
        W.ListW list = (W.ListW) W.menu(0, 20, 160, Math.min(texts.length, 7) * rowHeight).add(rows);
        list.base(rows);
        for (int i = 0; i < texts.length; i++) {
            W.TextW mark = mark(e, rowHeight);
            list.item(W.item(0, i * rowHeight, 160, rowHeight).code(codes[i]).target(mark)
                    .add(mark, W.field(12, 0, 148, rowHeight, SharedFonts.normal(e), text(e, texts[i]))));
        }
        e.put(0, title);
        e.put(1, W.actor(8, 40, 160, 20 + Math.min(texts.length, 7) * rowHeight).add(title, list));
        e.put(2, list);
        e.put(3, rows);
    }

    /** The mark of a selected row (the item's target: shown while the row is selected). */
    static W.TextW mark(Entry e, int rowHeight) {
        return W.field(2, 0, 10, rowHeight, SharedFonts.bold(e), text(e, MARK));
    }

    /** String k of slot 57 in entry e (null for k < 0). */
    static Value text(Entry e, int k) {
        if (k < 0) {
            return null;
        }
        e.depends(STRINGS << 15 | STRINGS);
        return V.ref(STRINGS, k);
    }
}
