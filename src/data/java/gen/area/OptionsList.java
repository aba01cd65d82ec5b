package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.W;

/**
 * Slot 45: the options list (MapScreen). Object 0 the title, 1 the panel's tree, 2 the list of
 * rows (Panel3), 3 the focus. The rows send their codes to the panel: 62 sound on/off, 60
 * vibration, 61 difficulty (GameUtils.dispatch), -27 and -36 the rows MapScreen turns off in
 * the top menu (screen 40).
 */
public final class OptionsList implements Area {
    public void build(Data d) {
        Entry e = d.entry(45);
        W.TextW title = W.field(0, 0, 176, 18, SharedFonts.bold(e), ScoreStrings.string(e, 2)).align(1);
        int[] codes = { 62, 60, 61, -27, -36 };
        int[] labels = { 3, 4, 5, 6, 7 };
        W.Container base = W.actor(0, 0, 0, 0);
        W.ListW rows = (W.ListW) W.panel(8, 24, 160, 5 * 20).add(base);
        // the rows are laid out in the base (GameUtils.layoutList), so they are drawn and their
        // events go up to the panel (H-BOOT)
        rows.base(base);
        for (int i = 0; i < codes.length; i++) {
            rows.item(W.item(0, 20 * i, 160, 20).code(codes[i])
                    .add(W.field(4, 2, 152, 16, SharedFonts.normal(e), ScoreStrings.string(e, labels[i]))));
        }
        e.put(0, title);
        e.put(1, W.actor(0, 0, 176, 208).add(title, rows));
        e.put(2, rows);
    }
}
