package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.Obj;
import gen.V;
import gen.Value;
import gen.W;

import java.awt.image.BufferedImage;

/**
 * The award pop-up (BattleStage, slot 10): what the game's end shows when the game raised one of
 * the six awards' tiers (Achievements.levels; a tier is a third of the award, its percentage the
 * gauge's fill).
 *
 * Slot 10 as BattleStage reads it: 0 the title, 1 the tree, 2 the award's description, 3 its
 * name (centred in its parent), 4 the percentage, 5 the gauge's place (its back is drawn in it)
 * and 6 the fill's place (the fill grows from it), 7 and 8 the sheets of the back and the fill
 * (frame 8 of each is the tile drawn, ShapeRenderer type 5), 9 the pop-up's timeline (its first
 * actor a list the code moves on, then the channel 10), 10 the channel that widens the fill (an
 * Animator: keyframe table, property 2 the size, track); 11-16 the awards' descriptions, 17-22
 * their names; strings 37-42 of text id -2145255361 the names of the awards done (100%).
 *
 * Slot 80 holds what slot 10 refers to and may not hold itself (a value's nested values would take
 * the indices 7 to 10 stand at): 0 and 1 the tile records of the two sheets, 2 the sheet, 4 the
 * timeline's first actor (an empty actor list).
 */
public final class Awards implements Area {
    public static final int SLOT = 10;
    public static final int ART = 80;

    static final String[] NAMES = { "Four-row clears", "Lines", "Combos", "Spins", "Play time", "Best scores" };
    static final String[] DONE = { "Four-row master", "Line master", "Combo master", "Spin master", "Marathon", "Top scorer" };
    static final String[] DESCRIPTIONS = {
        "Clear four rows at once 20, 40 and 80 times.",
        "Clear 80, 400 and 800 lines.",
        "Reach combos of 8, 20 and 40 steps in all.",
        "Clear rows with a spin 4, 8 and 20 times.",
        "Play for 30, 60 and 90 minutes.",
        "Make the best scores of the modes add up to 25, 50 and 100.",
    };

    public void build(Data d) {
        // the tiles: 8 by 8, the back grey, the fill green; frame 8 of a sheet is its tile
        BufferedImage tiles = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 16; x++) {
                tiles.setRGB(x, y, x < 8 ? 0x404040 : 0x20c020);
            }
        }
        Entry art = d.entry(ART);
        art.put(0, V.records(tileRecords(0)).named("gauge back tiles"));
        art.put(1, V.records(tileRecords(8)).named("gauge fill tiles"));
        art.put(2, V.image(tiles).named("gauge sheet"));
        art.put(4, W.actors(0, false, 0).named("pop-up timeline actor"));

        Entry e = d.entry(SLOT);
        e.depends(ART << 15 | ART);
        W.TextW title = W.field(0, 24, 176, 18, SharedFonts.bold(e), ScoreStrings.string(e, ScoreStrings.AWARD)).align(1);
        W.TextW description = W.field(8, 46, 160, 44, SharedFonts.normal(e), null).align(1).multiline(true);
        W.TextW name = W.field(0, 0, 176, 16, SharedFonts.bold(e), null).align(1);
        W.TextW percent = W.field(0, 130, 176, 14, SharedFonts.normal(e), null).align(1);
        W.Container back = W.actor(28, 116, 120, 10);
        // the fill's place: the channel widens the fill from its size at the start (the code's first
        // key, 4 by the place's height, added to it), so the place is half the back's height
        W.Container fill = W.actor(28, 116, 4, 5);
        e.put(0, title);
        e.put(1, W.actor(0, 0, 176, 208).add(title, description, name, percent, back, fill));
        e.put(2, description);
        e.put(3, name);
        e.put(4, percent);
        e.put(5, back);
        e.put(6, fill);
        e.put(7, sheet(V.ref(ART, 0)));
        e.put(8, sheet(V.ref(ART, 1)));
        // the keyframe table of the fill's size (2 keys of 2 shorts; the code writes the keys)
        Value channel = new Obj(122).vs(13).s16(2).s16(2).s16(2).s16(0).s16(1).s16(0).s16(-1)
                .s16(0).s16(300).s16(4).s16(5).s16(4).s16(5).u8(2).vs(0).named("fill channel");
        e.put(9, W.items(0, false, 65536, new Value[] { V.ref(ART, 4), channel }, 0, 32767, 0, 300));
        e.put(10, channel);
        for (int i = 0; i < 6; i++) {
            e.put(11 + i, V.text(DESCRIPTIONS[i]));
            e.put(17 + i, V.text(NAMES[i]));
            d.strings(-2145255361).put(37 + i, DONE[i]);
        }
    }

    /** Nine tile records (8 shorts each: char, x, advance, y, spacing, height, width, y offset); record 8 the tile at x. */
    static int[] tileRecords(int x) {
        int[] r = new int[9 * 8];
        int t = 8 * 8;
        r[t + 1] = x;
        r[t + 2] = 8;
        r[t + 3] = 0;
        r[t + 5] = 8;
        r[t + 6] = 8;
        return r;
    }

    /** A sheet of entry 10 (a type-51 value: records and picture referring to slot 80). */
    static Value sheet(Value records) {
        byte[] header = new byte[17];
        header[0] = 8;
        return new Obj(51).valNoType(records).s32(0).raw(header).vs(0).val(V.ref(ART, 2));
    }
}
