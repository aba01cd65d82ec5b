package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.V;
import gen.Value;

/**
 * Slot 59: strings the about, high-score and options panels (slots 44, 45, 60) show in their
 * widgets. A widget's text inside an entry would take an object index of its own, so the panels
 * refer to these instead (V.ref) and keep the indices their code reads free.
 */
public final class ScoreStrings implements Area {
    public static final int SLOT = 59;
    public static final int ID = SLOT << 15 | SLOT;

    static final String[] STRINGS = {
        "About", "High scores", "Options", "Volume", "Vibration", "Difficulty", "Settings", "Help",
    };
    /** The award pop-up's title (after the modes' names). */
    static final int AWARD = STRINGS.length + 12;

    public void build(Data d) {
        Entry e = d.entry(SLOT);
        for (int i = 0; i < STRINGS.length; i++) {
            e.put(i, V.text(STRINGS[i]));
        }
        for (int i = 0; i < 12; i++) {
            e.put(STRINGS.length + i, V.text(modeName(i)));
        }
        e.put(AWARD, V.text("Award"));
    }

    /** The name of mode (0-11). */
    static String modeName(int mode) {
        return "Mode " + (mode + 1);
    }

    /** String k of the list above in entry e. */
    public static Value string(Entry e, int k) {
        e.depends(ID);
        return V.ref(SLOT, k);
    }

    /** The name of mode (0-11) in entry e. */
    public static Value mode(Entry e, int mode) {
        return string(e, STRINGS.length + mode);
    }
}
