package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.V;
import gen.W;

/**
 * Slot 9: the loading screen (LoadingScreen, family B): object 0 the title frame Screen.onShow
 * measures, 1 the anchor (the screen's tree), 2 the text (a Token) put into 3, the text widget,
 * 4 the owner that holds it.
 */
public final class Loading implements Area {
    public void build(Data d) {
        Entry e = d.entry(9);
        W.TextW title = W.image(0, 0, 176, 20, SharedFonts.bold(e), null).align(1);
        W.TextW text = W.image(0, 94, 176, 20, SharedFonts.normal(e), null).align(1);
        e.put(0, title);
        e.put(1, W.bwidget(0, 0, 176, 208).add(title));
        e.put(2, V.token("Loading..."));
        e.put(3, text);
        e.put(4, W.bwidget(0, 0, 176, 208).add(text));
    }
}
