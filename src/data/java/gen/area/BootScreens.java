package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.Fonts;
import gen.V;
import gen.W;

/**
 * Asset 0 (the indicator shown while screens change) and the screens the boot shows before the top menu (GameUtils.dispatchCommand -4, -5, -9): the
 * self-closing screens TimedStage2 2 (slot 29), 4 (slot 30) and 5 (slot 28). Each entry: object 0
 * the screen's tree, 1 the soft-key bar (hidden by the screen), 2 the text the screen shows
 * (screen 2 centres it on 240 x 320). Screen 5 also takes slot 38's objects 2 (the widget its
 * timer bar is hung on) and 3 (the frames of the bar, a font).
 */
public final class BootScreens implements Area {
    public static final int WIDTH = 176;
    public static final int HEIGHT = 220;

    public void build(Data d) {
        // asset 0: object 0 is the indicator shown over the screens while they change
        // (GameUtils.setPieceVisible, ScreenManager)
        Entry boot = d.entry(0);
        boot.put(0, W.actor(0, 0, WIDTH, HEIGHT).add(W.field(0, HEIGHT / 2 - 10, WIDTH, 20,
                SharedFonts.normal(boot), V.text("Please wait")).align(1)));

        screen(d.entry(29), "Falling Blocks", true);
        screen(d.entry(30), "for MIDP 2.0", false);
        // screen 5 plays a timeline of 5 steps from objects 0-4 of its entry (Engine.openDialog)
        Entry loading = d.entry(28);
        W.Container step = W.actor(8, HEIGHT / 2 + 16, WIDTH - 16, 6);
        screen(loading, "Loading...", false).add(step);
        loading.put(4, step);

        // slot 38 (shared by the menus and dialogs): 2 and 3 are screen 5's; the font's records
        // and sheet take 4 to 6
        Fonts frames = new Fonts();
        Fonts.Face bar = frames.face("SansSerif", java.awt.Font.PLAIN, 11, 0xffffff);
        d.entry(38).put(2, W.actor(0, 196, WIDTH, 8)).put(3, bar);
    }

    private static W.Container screen(Entry e, String text, boolean bold) {
        W.Container bar = W.actor(0, HEIGHT - 20, WIDTH, 20);
        W.TextW line = W.field(0, HEIGHT / 2 - 10, WIDTH, 20,
                bold ? SharedFonts.bold(e) : SharedFonts.normal(e), V.text(text)).align(1);
        W.Container root = W.actor(0, 0, WIDTH, HEIGHT).add(bar, line);
        e.put(0, root);
        e.put(1, bar);
        e.put(2, line);
        return root;
    }
}
