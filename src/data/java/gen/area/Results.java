package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.V;
import gen.W;

/**
 * The results of a game (job 9).
 *
 * Slot 7, the results panel over the play scene (MessageScreen, GameScene's command 18 at the
 * game's end): 0 the title (the code writes the mode's name into it), 1 the panel's tree, 2 the
 * text (the first child of 3, where the code puts the result), 3 the list that holds it, 4 the
 * focus (the list's view); 5 the text's first line and the labels after it: 6 goal reached,
 * 8 not reached (tabs 0 and 1, each followed by the game's points), 7 the rank (tab 2, shown once
 * the countdown has taken it), 9 the label of a mode the game opened.
 *
 * Slot 43: 11-22 the modes' names (Engine.getPlayerRecord; the results' title).
 */
public final class Results implements Area {
    public void build(Data d) {
        Entry e = d.entry(7);
        W.TextW title = W.field(0, 30, 176, 18, SharedFonts.bold(e), null).align(1);
        W.TextW text = W.field(0, 0, 160, 126, SharedFonts.normal(e), null).align(1).multiline(true);
        W.Container view = W.actor(0, 0, 160, 0);
        W.ListW list = (W.ListW) W.list(8, 56, 160, 126).add(text);
        list.base(view);
        e.put(0, title);
        e.put(1, W.actor(0, 0, 176, 208).add(title, text, list));
        e.put(2, text);
        e.put(3, list);
        e.put(4, view);
        e.put(5, V.text("Game over\n"));
        e.put(6, V.text("Goal reached!\nScore"));
        e.put(7, V.text("Rank"));
        e.put(8, V.text("Score"));
        e.put(9, V.text("Open: "));

        Entry names = d.entry(43);
        for (int i = 0; i < 12; i++) {
            names.put(11 + i, V.text(ScoreStrings.modeName(i)));
        }
    }
}
