package gen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * The data generator: the build (pom.xml, generate-resources) compiles src/data/java and runs
 * Data.main, which writes into target/classes
 * - the archive /gamelib.0, /gamelib.1 ... (blocks of BLOCK bytes of one stream: int block size,
 *   int total size, varshort slot count, an int offset a slot, then at each offset an int payload
 *   length and the payload Record.read reads), and
 * - the text pack /text (GameUtil.loadTextHeader's header, then the chunk bodies; see TextPack).
 *
 * HOW TO ADD DATA. Write one class per screen or area in src/data/java/gen/area (package
 * gen.area) that implements Area; Data.main finds it. In build(Data d):
 *   Entry e = d.entry(44);                  // the entry of slot 44 (resource id 44 << 15 | 44)
 *   e.depends(62 << 15 | 62);               // an entry loaded first (V.ref(62, k) reaches it)
 *   e.put(1, W.actor(0, 0, 176, 208).add(child, ...));   // object 1; nested values take 2, 3 ...
 *   e.put(7, V.text("About"));              // a string (A's Text) kept in the text pack
 *   d.strings(-2144468905).put(93, "Back"); // string 93 of text id -2144468905 (chunk 92, slot 87)
 * Values (V): bool, b, vs, i32, triple, bytes, shorts, shortList, records, ints (111), node (112),
 * image(w, h) (a blank placeholder picture, 21), sound, text/token/shortText (strings), ref;
 * fonts: gen.area.SharedFonts.normal(e)/bold(e) (references to slot 62's fonts), normalCopy(e)/
 * boldCopy(e) (a font object of e's own taking one index), or a sheet of your own (Fonts: glyphs
 * rendered here from a system font). Widgets (W), each in its
 * class's load order: W.widget (Drawable2), W.actor (Actor2), W.picture (Actor3), W.list
 * (ScrollList), W.menu (Menu3), W.panel (Panel3), W.item (SelectableItem), W.field (Field),
 * W.marker (ScrollMarker), W.actors (ActorList), W.items (ItemList), W.bwidget (B's Widget),
 * W.image (B's Image), W.target (WidgetTarget). Anything else: new Obj(type)
 * with its fields in reading order (u8, bool, s16, s32, vs, raw, val, valNoType).
 * A mistake (an object not where it is put, a string index set twice ...) is printed as
 * "[data] ERROR ..." and leaves that entry out (with -Ddata.strict it stops the build).
 *
 * TYPE CODES (GameUtil.readValue; the stream's type byte decides, the callers' hints do not):
 *   1 Boolean, 2 Byte, 3 Short (varshort), 5 Integer, 20 short[3], 21 Picture (image), 33 byte[],
 *   35 ShortList, 36 Binding, 37 FrameData, 43 TileSet, 51 Font, 52 short[8n], 53 Path,
 *   68 GridCell (C), 71 Entry, 76 Animation, 83 SoundResource, 86 Clip, 88 Effect, 89 short[],
 *   90 CellGroup, 91 Script, 96 Trigger, 97 Tween (C), 98 Actor,
 *   family A's widgets: 67 Drawable2 (the widget base), 100 Actor2, 101 Actor3, 102 ScrollList,
 *   103 SelectableItem, 104 Menu3, 105 Panel3, 106 Field, 107 ScrollMarker, 108 ActorList,
 *   109 ItemList, 111 int[], 112 Node, strings: 113 Text (A), 114 Token (B), 115 ShortText (C),
 *   family B's widgets: 116 Widget, 117 Image, 119 WidgetTarget (B's Block reads its image as a
 *   Frame, which type 21 does not make, so it has no code); 120 ValueTable (its values a 111
 *   value without type byte: new Obj(120).valNoType(V.ints(...))); 121 ShapeRenderer (read as
 *   an Actor2); 122 Animator (a keyframe channel: a varshort count and that many shorts, the
 *   property byte, a varshort track; gen.area.Awards).
 * 68 and 97 stay family C's classes (GridCell, Tween); family A's container and list item, which
 * its readers hint as 68 and 97, are written as 100 and 103.
 */
public final class Data {
    /** Block size of the archive's files. */
    public static final int BLOCK = 2048;
    /** Slots of the resource bank (ResourceBank.tiles). */
    public static final int SLOTS = 91;
    /** The text pack's chunk for strings that entries hold (V.text ...). */
    public static final int ENTRY_STRINGS = 101;

    final TreeMap<Integer, Entry> entries = new TreeMap<Integer, Entry>();
    final TreeMap<Integer, Strings> chunks = new TreeMap<Integer, Strings>();
    String area = "";

    /** The entry of archive slot (0 to 90). */
    public Entry entry(int slot) {
        if (slot < 0 || slot >= SLOTS) {
            throw new IllegalArgumentException("no slot " + slot);
        }
        Entry e = entries.get(Integer.valueOf(slot));
        if (e == null) {
            e = new Entry(this, slot);
            entries.put(Integer.valueOf(slot), e);
        }
        if (!e.owners.contains(area)) {
            e.owners.add(area);
        }
        return e;
    }

    /** The strings of a text id (bit 31 set; its chunk is bits 15-30). */
    public Strings strings(int textId) {
        if (textId >= 0) {
            throw new IllegalArgumentException(textId + " is no text id");
        }
        return chunk((textId & 0x7fffffff) >>> 15);
    }

    Strings chunk(int number) {
        if (number < 1 || number > 127) {
            throw new IllegalArgumentException("no text chunk " + number);
        }
        Strings s = chunks.get(Integer.valueOf(number));
        if (s == null) {
            s = new Strings(number);
            chunks.put(Integer.valueOf(number), s);
        }
        return s;
    }

    /** The object count of a resource: an entry's objects, or a text id's strings. */
    int objectCount(int id) {
        if (id < 0) {
            return chunk((id & 0x7fffffff) >>> 15).count();
        }
        Entry e = entries.get(Integer.valueOf(id & 0x7fff));
        if (e == null) {
            return 0;
        }
        e.payload();
        return e.objectCount;
    }

    /** The archive's one logical stream. */
    byte[] archive() throws IOException {
        List<byte[]> payloads = new ArrayList<byte[]>();
        for (int slot = 0; slot < SLOTS; slot++) {
            Entry e = entries.get(Integer.valueOf(slot));
            payloads.add(e != null ? payloadOrNull(e) : null);
        }
        byte[] empty = new byte[] { 0, 0 };
        int tableEnd = 8 + Out.varshort(SLOTS).length + 4 * SLOTS;
        int[] offsets = new int[SLOTS];
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int emptyAt = -1;
        for (int slot = 0; slot < SLOTS; slot++) {
            byte[] p = payloads.get(slot);
            if (p == null) {
                if (emptyAt < 0) {
                    emptyAt = tableEnd + body.size();
                    writeEntry(body, empty);
                }
                offsets[slot] = emptyAt;
            } else {
                offsets[slot] = tableEnd + body.size();
                writeEntry(body, p);
            }
        }
        int total = tableEnd + body.size();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        Out head = new Out(null);
        head.s32(BLOCK).s32(total).vs(SLOTS);
        for (int o : offsets) {
            head.s32(o);
        }
        all.write(head.bytes.toByteArray());
        all.write(body.toByteArray());
        return all.toByteArray();
    }

    /**
     * The entry's payload; a mistake in it is reported and the slot is left empty, so that one
     * area being written does not stop the others' data (with -Ddata.strict it stops the build).
     */
    byte[] payloadOrNull(Entry e) {
        try {
            return e.payload();
        } catch (RuntimeException x) {
            report(e + " (the slot is left empty)", x);
            return null;
        }
    }

    static void report(String where, RuntimeException x) {
        if (Boolean.getBoolean("data.strict")) {
            throw x;
        }
        System.out.println("[data] ERROR " + where + ": " + x.getMessage());
        errors++;
    }

    static int errors;

    private static void writeEntry(ByteArrayOutputStream body, byte[] payload) throws IOException {
        Out size = new Out(null);
        size.s32(payload.length);
        body.write(size.bytes.toByteArray());
        body.write(payload);
    }

    /** Runs every area, then writes the archive blocks and the text pack into dir. */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "target/classes");
        dir.mkdirs();
        Data data = new Data();
        for (Area a : areas()) {
            data.area = a.getClass().getSimpleName();
            try {
                a.build(data);
            } catch (RuntimeException x) {
                report("area " + data.area + " (what it had not built yet is left out)", x);
            }
        }
        data.area = "";
        byte[] stream = data.archive();
        byte[] text = TextPack.write(data);
        for (File old : dir.listFiles()) {
            if (old.getName().startsWith("gamelib.")) {
                old.delete();
            }
        }
        for (int block = 0; block * BLOCK < stream.length; block++) {
            int end = Math.min(stream.length, (block + 1) * BLOCK);
            write(new File(dir, "gamelib." + block), Arrays.copyOfRange(stream, block * BLOCK, end));
        }
        write(new File(dir, "text"), text);
        System.out.println("[data] " + data.entries.size() + " entries, " + stream.length + " archive bytes, "
                + data.chunks.size() + " text chunks, " + text.length + " text bytes"
                + (errors > 0 ? ", " + errors + " ERRORS (see above)" : ""));
    }

    static void write(File f, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /** The classes of package gen.area that implement Area, by name. */
    static List<Area> areas() throws Exception {
        File dir = new File(Data.class.getResource("area").toURI());
        String[] names = dir.list();
        Arrays.sort(names);
        List<Area> list = new ArrayList<Area>();
        for (String n : names) {
            if (n.endsWith(".class") && n.indexOf('$') < 0) {
                Class<?> c = Class.forName("gen.area." + n.substring(0, n.length() - 6));
                if (Area.class.isAssignableFrom(c) && !c.isInterface()) {
                    list.add((Area) c.getDeclaredConstructor().newInstance());
                }
            }
        }
        return list;
    }
}
