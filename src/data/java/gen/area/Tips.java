package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.V;
import gen.W;

/**
 * The tips screen before a game (TutorialScreen, slot 52) and its tips (strings 7-47 of text id
 * -2144468905: 7-24 how to play, 25-33 remarks on the player's statistics, 34-45 one a mode, 46
 * and 47 after a game).
 *
 * Slot 52: 0 the screen's tree; 1 the soft-key bar (the whole screen), whose first child 2 is the
 * tip's text (Toolbox.showMessage), then the left and right keys, each with a label holding a
 * line per icon (3 is the left key's "go on", -30).
 */
public final class Tips implements Area {
    public static final int TEXT_ID = -2144468905;
    static final String KEYS = "Select\nBack\nHelp\nGo on";

    static final String[] TIPS = {
        // 7-24: how to play
        "Press 4 and 6 to move the piece.",
        "Press 1, 3, 5, 7, 9, * or # to turn the piece.",
        "Press 8 to drop the piece a little faster.",
        "Press 2 to drop the piece at once.",
        "Press 0 to hold a piece for later.",
        "A full row is cleared.",
        "Clear several rows at once to score more.",
        "Clearing rows turn after turn makes a combo.",
        "The next pieces are shown beside the board.",
        "A piece that cannot turn tries the places beside it.",
        "Every ten rows the level rises.",
        "The higher the level, the faster the pieces fall.",
        "A held piece can be swapped once a turn.",
        "Keep the stack low and flat.",
        "Leave one column open for a long piece.",
        "The left soft key opens the menu during a game.",
        "The right soft key pauses the game.",
        "Each mode has its own goal.",
        // 25-33: remarks
        "You have placed few pieces yet: play a few games.",
        "Clear more rows with each piece.",
        "Keep playing to see the later levels.",
        "Try clearing several rows at once.",
        "Try to keep a combo going.",
        "Play longer games to raise your score.",
        "Some awards are still to be won.",
        "Your best results are still low: keep trying.",
        "Few of your games ended with a clear board.",
        // 34-45: one a mode
        "Mode 1: clear lines as the pieces fall faster.",
        "Mode 2: no piece can be held.",
        "Mode 3: clear forty lines as fast as you can.",
        "Mode 4: score as much as you can in three minutes.",
        "Mode 5: clear the rows already on the board.",
        "Mode 6: rows rise from the bottom.",
        "Mode 7: the board turns round now and then.",
        "Mode 8: clear the marked blocks.",
        "Mode 9: a game against the clock.",
        "Mode 10: a small board.",
        "Mode 11: top speed from the start.",
        "Mode 12: every mode in a row.",
        // 46, 47: after a game
        "Well played!",
        "Try again!",
    };

    public void build(Data d) {
        for (int i = 0; i < TIPS.length; i++) {
            d.strings(TEXT_ID).put(7 + i, TIPS[i]);
        }
        Entry e = d.entry(52);
        W.Container bar = W.actor(0, 0, 176, 220).add(
                W.field(8, 60, 160, 100, SharedFonts.normal(e), null).align(1).multiline(true),
                W.actor(0, 200, 70, 20).add(key(e, 0)),
                W.actor(106, 200, 70, 20).add(key(e, 2)));
        W.TextW title = W.field(0, 12, 176, 18, SharedFonts.bold(e), V.text("Tip")).align(1);
        e.put(0, W.actor(0, 0, 176, 220).add(bar, title));
        e.put(1, bar);
    }

    /** A soft key's label: a line an icon; align 0 left, 2 right. */
    static W.TextW key(Entry e, int align) {
        return W.field(4, 3, 62, 14, SharedFonts.normal(e), V.text(KEYS)).align(align).multiline(true);
    }
}
