package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.W;

/**
 * The panels of a game's pause (ScoreStage, slot 4: GameScene's -18, the right soft key) and
 * in-game menu (HudScreen, slot 2: command 6, the left soft key). Their rows send their codes to
 * the play scene: 2 and 3 go on playing, 1 and 5 start the mode again, 6 the in-game menu, -19
 * the options, -25 help, -24 about, 19 the best results, 20 leaving the game (asked first). Their
 * strings are slot 57's (ModeDialogs).
 */
public final class GamePanels implements Area {
    public void build(Data d) {
        menuPanel(d.entry(4), 18, false, new int[] { 20, 21, 22, 23 }, new int[] { 3, 1, 6, 20 });
        menuPanel(d.entry(2), 19, true, new int[] { 20, 21, 24, 25, 26, 27, 23 },
                new int[] { 2, 5, -19, -25, -24, 19, 20 });
    }

    /**
     * A menu panel over the play scene (TimedStage): 0 the title, 1 the tree, 2 the menu (the
     * panel's clock), 3 the list in it (target, whose first child is the title), 4 the focus (the
     * list's view), with hint 5 the line the menu is placed under (HudScreen), then the view the
     * menu's rows sit in.
     */
    static void menuPanel(Entry e, int titleText, boolean hint, int[] texts, int[] codes) {
        int rowHeight = 16;
        int height = 18 + texts.length * rowHeight;
        W.TextW title = W.field(0, 0, 160, 16, SharedFonts.bold(e), ModeDialogs.text(e, titleText)).align(1);
        W.Container focus = W.actor(0, 0, 0, 0);
        W.ListW target = (W.ListW) W.list(0, 0, 160, 16).add(title);
        target.base(focus);
        W.Container rows = W.actor(0, 18, 160, texts.length * rowHeight);
        W.ListW menu = (W.ListW) W.menu(0, 0, 160, height).add(target);
        if (hint) {
            menu.add(W.widget(0, 0, 0, 0));
        }
        menu.add(rows);
        menu.base(rows);
        for (int i = 0; i < texts.length; i++) {
            W.TextW mark = ModeDialogs.mark(e, rowHeight);
            menu.item(W.item(0, i * rowHeight, 160, rowHeight).code(codes[i]).target(mark)
                    .add(mark, W.field(12, 0, 148, rowHeight, SharedFonts.normal(e), ModeDialogs.text(e, texts[i]))));
        }
        e.put(0, title);
        e.put(1, W.actor(8, 40, 160, height).add(menu));
        e.put(2, menu);
        e.put(3, target);
        e.put(4, focus);
    }
}
