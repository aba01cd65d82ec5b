package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.V;
import gen.Value;
import gen.W;

/**
 * Slot 45: the options list (MapScreen). Object 0 the title, 1 the panel's tree, 2 the list of
 * rows (Panel3), 3 the focus. The rows send their codes to the panel: 62 the volume, 60 the
 * vibration, 61 the difficulty (GameUtils.dispatch), -27 the options screen (slot 46) and -36
 * the help pages, the two rows MapScreen turns off in a game (the play screen is screen 40).
 * Slot 46: the options screen (OptionsScreen, reached by -27 from the top menu), laid out the
 * same way with the three settings.
 *
 * A setting's row shows its value: its third child is a field with a line a value (0, 1 ...),
 * and GameUtils.showOptions shows the line of the value set (as a soft key's label shows the
 * line of its icon).
 */
public final class OptionsList implements Area {
    static final int[] CODES = { 62, 60, 61, -27, -36 };
    /** The rows' labels: strings of ScoreStrings. */
    static final int[] LABELS = { 3, 4, 5, 6, 7 };
    /** The values' lines of the settings' rows (volume 0-3, vibration 0-2, difficulty 0-2). */
    static final String[] VALUES = { "Off\nLow\nMedium\nHigh", "Off\nLow\nHigh", "Easy\nNormal\nHard" };

    public void build(Data d) {
        panel(d.entry(45), 2, 5);
        panel(d.entry(46), 6, 3);
    }

    /** A panel of the first count rows, its title string title of ScoreStrings. */
    private static void panel(Entry e, int title, int count) {
        W.TextW head = W.field(0, 0, 176, 18, SharedFonts.bold(e), ScoreStrings.string(e, title)).align(1);
        W.Container base = W.actor(0, 0, 160, count * 20);
        W.ListW rows = (W.ListW) W.panel(8, 24, 160, count * 20).add(base);
        // the rows are laid out in the base (GameUtils.layoutList), so they are drawn and their
        // events go up to the panel (H-BOOT)
        rows.base(base);
        for (int i = 0; i < count; i++) {
            rows.item(row(e, i));
        }
        e.put(0, head);
        e.put(1, W.actor(0, 0, 176, 208).add(head, rows));
        e.put(2, rows);
    }

    /** Row i: its mark (shown while it is selected), its label and, for a setting, its value. */
    private static Value row(Entry e, int i) {
        W.TextW mark = W.field(0, 2, 12, 16, SharedFonts.bold(e), V.text(">"));
        W.Item item = W.item(0, 20 * i, 160, 20).code(CODES[i]).target(mark);
        item.add(mark, W.field(14, 2, 80, 16, SharedFonts.normal(e), ScoreStrings.string(e, LABELS[i])));
        if (i < VALUES.length) {
            // one line high: a multiline field draws each line whose top is inside it
            item.add(W.field(94, 2, 62, 12, SharedFonts.normal(e), V.text(VALUES[i])).align(2).multiline(true));
        }
        return item;
    }
}
