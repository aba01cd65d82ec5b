package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.V;
import gen.W;

/**
 * Slot 60: the high scores of the 12 modes (ListScreen3). Object 0 the title, 1 the panel's
 * tree, 2 its menu, 3 the focus (the view the menu's rows sit in), 4 the name of a locked mode;
 * 5-16 the mode names, 17-28 the best results, 29-40 the ranks (filled by the code).
 *
 * A value's nested values take the indices after it, so the row fields (5-40) cannot be read
 * inside the tree (1-3); they are top-level objects, and the rows that hold them are written after
 * them (41 on): a list whose items are the 12 rows (each row referring back to its rank, name and
 * best) and whose view is object 3, already in the tree, so that laying the list out
 * (ScrollList.load) puts each row into the shown view, one under the other.
 */
public final class Scores implements Area {
    public void build(Data d) {
        Entry e = d.entry(60);
        int rowHeight = 14;
        W.TextW title = W.field(0, 2, 176, 16, SharedFonts.bold(e), ScoreStrings.string(e, 1)).align(1);
        W.Container view = W.actor(0, 0, 176, 12 * rowHeight);
        W.ListW menu = (W.ListW) W.menu(0, 20, 176, 12 * rowHeight).add(view);
        menu.base(view);
        e.put(0, title);
        e.put(1, W.actor(0, 0, 176, 208).add(title, menu));
        e.put(2, menu);
        e.put(3, view);
        e.put(4, V.text("???"));
        W.ListW rows = W.list(0, 0, 176, 12 * rowHeight);
        rows.base(view);
        for (int i = 0; i < 12; i++) {
            W.TextW name = W.field(28, 0, 92, rowHeight, SharedFonts.normal(e), ScoreStrings.mode(e, i));
            W.TextW best = W.field(120, 0, 52, rowHeight, SharedFonts.normal(e), null).align(2);
            W.TextW rank = W.field(4, 0, 24, rowHeight, SharedFonts.normal(e), null);
            e.put(5 + i, name);
            e.put(17 + i, best);
            e.put(29 + i, rank);
            rows.item(W.actor(0, i * rowHeight, 176, rowHeight).add(rank, name, best));
        }
        e.add(rows.named("the rows"));
    }
}
