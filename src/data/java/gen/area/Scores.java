package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.V;
import gen.W;

/**
 * Slot 60: the high scores of the 12 modes (ListScreen3). Object 0 the title, 1 the panel's
 * tree, 2 its menu, 3 the focus, 4 the name of a locked mode; 5-16 the mode names, 17-28 the
 * best results, 29-40 the ranks (filled by the code).
 */
public final class Scores implements Area {
    public void build(Data d) {
        Entry e = d.entry(60);
        W.TextW title = W.field(0, 0, 176, 18, SharedFonts.bold(e), ScoreStrings.string(e, 1)).align(1);
        e.put(0, title);
        e.put(1, W.actor(0, 0, 176, 208).add(title, W.menu(0, 20, 176, 168), W.actor(0, 0, 0, 0)));
        e.put(4, V.text("???"));
        for (int i = 0; i < 12; i++) {
            int y = 22 + 14 * i;
            e.put(5 + i, W.field(24, y, 96, 14, SharedFonts.normal(e), ScoreStrings.mode(e, i)));
            e.put(17 + i, W.field(120, y, 52, 14, SharedFonts.normal(e), null).align(2));
            e.put(29 + i, W.field(2, y, 22, 14, SharedFonts.normal(e), null));
        }
    }
}
