package gen;

import java.io.ByteArrayOutputStream;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Writes one entry's payload the way Record.read and GameUtil.readValue read it: big-endian
 * numbers, varshorts, and values (a varshort 0 inline / 1 null / 2 + index back-reference, then
 * for a value read with isForeignKey its type byte, then its fields). Every inline value takes
 * the next object index before its fields are written, so nested values take later indices.
 */
public final class Out {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final Entry entry;
    /** Next object index; indices of the entries this one depends on come first in references. */
    int next;
    final Map<Value, Integer> written = new IdentityHashMap<Value, Integer>();
    final Map<Value, Boolean> open = new IdentityHashMap<Value, Boolean>();

    Out(Entry entry) {
        this.entry = entry;
    }

    public Out u8(int v) {
        bytes.write(v & 0xff);
        return this;
    }

    public Out bool(boolean v) {
        return u8(v ? 1 : 0);
    }

    public Out s16(int v) {
        check(v, -32768, 65535, "short");
        bytes.write(v >> 8 & 0xff);
        bytes.write(v & 0xff);
        return this;
    }

    public Out s32(int v) {
        bytes.write(v >>> 24);
        bytes.write(v >> 16 & 0xff);
        bytes.write(v >> 8 & 0xff);
        bytes.write(v & 0xff);
        return this;
    }

    /** A varshort as GameUtil.readShortValue reads it (the low bit of a byte: another follows). */
    public Out vs(int v) {
        check(v, -32768, 32767, "varshort");
        bytes.write(varshort(v), 0, varshort(v).length);
        return this;
    }

    public Out raw(byte[] b) {
        bytes.write(b, 0, b.length);
        return this;
    }

    /** The fields of v written as the fields of the value being written (no marker, no type). */
    public Out inline(Value v) {
        v.write(this);
        return this;
    }

    /** A value read with isForeignKey set: the type byte is in the stream. */
    public Out value(Value v) {
        return value(v, true);
    }

    /** A value read with isForeignKey clear: the reader supplies the type. */
    public Out valueNoType(Value v) {
        return value(v, false);
    }

    private Out value(Value v, boolean typed) {
        if (v == null) {
            return vs(1);
        }
        if (v instanceof Value.Ref) {
            return vs(2 + entry.refIndex((Value.Ref) v));
        }
        Integer at = written.get(v);
        if (at != null) {
            return vs(2 + entry.dependencyObjects() + at.intValue());
        }
        if (open.containsKey(v)) {
            throw new IllegalStateException(entry + ": " + v + " refers to itself while it is read");
        }
        Integer placed = entry.placedIndex(v);
        if (placed != null && placed.intValue() != next) {
            throw new IllegalStateException(entry + ": " + v + " is put at object " + placed
                    + " but is first read at object " + next
                    + " (a nested value takes the index after the values read before it)");
        }
        vs(0);
        if (typed) {
            u8(v.type);
        }
        int index = next++;
        open.put(v, Boolean.TRUE);
        v.write(this);
        open.remove(v);
        written.put(v, Integer.valueOf(index));
        return this;
    }

    static byte[] varshort(int v) {
        if (v >= 0 && v < 64) {
            return new byte[] { (byte) (v << 1) };
        }
        if (v >= 0 && v < 8192) {
            return new byte[] { (byte) ((v & 0x7f) << 1 | 1), (byte) ((v >> 7) << 1) };
        }
        return new byte[] { (byte) ((v & 0x7f) << 1 | 1), (byte) (((v >> 7) & 0x7f) << 1 | 1), (byte) ((v >> 14) << 1) };
    }

    private static void check(int v, int low, int high, String what) {
        if (v < low || v > high) {
            throw new IllegalArgumentException(v + " does not fit a " + what);
        }
    }
}
