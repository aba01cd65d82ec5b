package gen;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Values of the types GameUtil.readValue reads, their fields as it reads them.
 */
public final class V {
    private V() {
    }

    /** 1: a Boolean (a byte, nonzero true). */
    public static Value bool(boolean v) {
        return new Obj(1).bool(v);
    }

    /** 2: a Byte. */
    public static Value b(int v) {
        return new Obj(2).u8(v);
    }

    /** 3: a Short (a varshort). */
    public static Value vs(int v) {
        return new Obj(3).vs(v);
    }

    /** 5: an Integer. */
    public static Value i32(int v) {
        return new Obj(5).s32(v);
    }

    /** 20: three unsigned bytes (a colour). */
    public static Value triple(int r, int g, int b) {
        return new Obj(20).u8(r).u8(g).u8(b);
    }

    /** 33: bytes; the reader takes 3n + 4 of them for a stored n, so they are padded with 0. */
    public static Value bytes(byte[] v) {
        int n = v.length <= 4 ? 0 : (v.length - 4 + 2) / 3;
        byte[] padded = new byte[3 * n + 4];
        System.arraycopy(v, 0, padded, 0, v.length);
        return new Obj(33).vs(n).raw(padded);
    }

    /** 35: a ShortList (a varshort count, that many shorts). */
    public static Value shortList(int... v) {
        return shortArray(35, 1, v);
    }

    /** 52: glyph or frame records, 8 shorts each (a varshort record count). */
    public static Value records(int... v) {
        if (v.length % 8 != 0) {
            throw new IllegalArgumentException("records are 8 shorts each");
        }
        return shortArray(52, 8, v);
    }

    /** 89: a short[] (a varshort count). */
    public static Value shorts(int... v) {
        return shortArray(89, 1, v);
    }

    private static Value shortArray(int type, int per, int[] v) {
        Obj o = new Obj(type).vs(v.length / per);
        for (int x : v) {
            o.s16(x);
        }
        return o;
    }

    /** 111: an int[] (a varshort count, that many ints). */
    public static Value ints(int... v) {
        Obj o = new Obj(111).vs(v.length);
        for (int x : v) {
            o.s32(x);
        }
        return o;
    }

    /** 112: a Node whose items are the values (a varshort count, each value typed). */
    public static Value node(Value... items) {
        Obj o = new Obj(112).vs(items.length);
        for (Value x : items) {
            o.val(x);
        }
        return o;
    }

    /** 21: a blank picture of the size given (transparent). */
    public static Value image(int width, int height) {
        return image(new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB));
    }

    /** 21: a picture made at build time (a PNG, format 0). */
    public static Value image(BufferedImage picture) {
        return new Obj(21).vs(picture.getWidth()).vs(picture.getHeight()).u8(0).valNoType(bytes(png(picture)));
    }

    static byte[] png(BufferedImage picture) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 83: a sound (codec 0 wav, 1 midi, 5 tone sequence ...; then the bytes). */
    public static Value sound(int codec, byte[] data) {
        return new Obj(83).s32(codec).s32(data.length).raw(data);
    }

    /** 113: family A's Text; the string lives in the text pack. */
    public static Value text(String s) {
        return new StringValue(113, 0, -1, s);
    }

    /** 114: family B's Token; the string lives in the text pack. */
    public static Value token(String s) {
        return new StringValue(114, 0, -1, s);
    }

    /** 115: family C's ShortText; the string lives in the text pack. */
    public static Value shortText(String s) {
        return new StringValue(115, 0, -1, s);
    }

    /** 113: string index of a text id (set through Data.strings(textId)) as family A's Text. */
    public static Value text(int textId, int index) {
        return new StringValue(113, textId, index, null);
    }

    /** A back-reference to object index of slot, an entry this one depends on. */
    public static Value ref(int slot, int index) {
        return new Value.Ref(slot, index);
    }

    /** Strings: a varshort text pack chunk and a varshort string index. */
    static final class StringValue extends Value {
        final int textId;
        final int index;
        final String s;

        StringValue(int type, int textId, int index, String s) {
            super(type);
            this.textId = textId;
            this.index = index;
            this.s = s;
            name = "\"" + s + "\"";
        }

        protected void write(Out out) {
            if (s != null) {
                Strings chunk = out.entry.data.chunk(Data.ENTRY_STRINGS);
                out.vs(chunk.chunk).vs(chunk.intern(s));
            } else {
                out.vs((textId & 0x7fffffff) >>> 15).vs(index);
            }
        }
    }
}
