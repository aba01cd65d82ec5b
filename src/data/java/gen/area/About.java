package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.V;
import gen.W;

/**
 * Slot 44: the help and about panel (AppInfoScreen: the top menu's Help, the options' Help row,
 * the in-game Help and About). Object 0 the title, 1 the panel's tree, 2 its menu, 3 the page
 * list (its first child shows a page), 5 and 6 the focus and info widgets; 7-12 the help pages,
 * 13-16 the parts of the last page round the version the code builds (1.19.51). The select key
 * turns the page (AppInfoScreen.handleInput, -127): the panel's menu takes the keys when it is
 * shown (update selects its item 0), so its one item is the title (an item before it in the
 * tree would take index 3, the page list's).
 */
public final class About implements Area {
    public void build(Data d) {
        Entry e = d.entry(44);
        W.TextW title = W.field(0, 0, 176, 18, SharedFonts.bold(e), ScoreStrings.string(e, 7)).align(1);
        W.ListW page = (W.ListW) W.list(4, 22, 168, 160)
                .add(W.field(0, 0, 168, 160, SharedFonts.normal(e), null).multiline(true));
        e.put(0, title);
        e.put(1, W.actor(0, 0, 176, 208).add(title, W.menu(0, 0, 0, 0).item(title), page, W.actor(0, 0, 0, 0), W.actor(0, 0, 0, 0)));
        e.put(3, page);
        String[] pages = {
            "Rows fill from the pieces that fall. A full row is cleared and scores.",
            "4 and 6 move the piece, 1 3 5 7 9 * # turn it.",
            "8 drops it softly, 2 drops it at once.",
            "0 puts the piece on hold and takes the held one.",
            "Every ten rows the level rises and the pieces fall faster.",
            "Each mode has its own goal. Reach it to open new modes.",
        };
        for (int i = 0; i < pages.length; i++) {
            e.put(7 + i, V.text(pages[i]));
        }
        e.put(13, V.text("A falling-block game\n"));
        e.put(14, V.text("Version "));
        e.put(15, V.text("\n"));
        e.put(16, V.text("MIDP 2.0"));
    }
}
