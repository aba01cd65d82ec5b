package gen;

import java.util.ArrayList;
import java.util.List;

/**
 * A value of any type, its fields listed in reading order: new Obj(97).vs(0).vs(10).s32(500).u8(0)
 * is a type-97 value read as varshort, varshort, int, byte. The widget builders of W extend it.
 */
public class Obj extends Value {
    private interface Field {
        void write(Out out);
    }

    private final List<Field> fields = new ArrayList<Field>();

    public Obj(int type) {
        super(type);
    }

    public Obj u8(final int v) {
        fields.add(new Field() { public void write(Out out) { out.u8(v); } });
        return this;
    }

    public Obj bool(boolean v) {
        return u8(v ? 1 : 0);
    }

    public Obj s16(final int v) {
        fields.add(new Field() { public void write(Out out) { out.s16(v); } });
        return this;
    }

    public Obj s32(final int v) {
        fields.add(new Field() { public void write(Out out) { out.s32(v); } });
        return this;
    }

    public Obj vs(final int v) {
        fields.add(new Field() { public void write(Out out) { out.vs(v); } });
        return this;
    }

    public Obj raw(final byte[] v) {
        fields.add(new Field() { public void write(Out out) { out.raw(v); } });
        return this;
    }

    /** A nested value with its type byte (read with isForeignKey set); null writes a null. */
    public Obj val(final Value v) {
        fields.add(new Field() { public void write(Out out) { out.value(v); } });
        return this;
    }

    /** A nested value without its type byte (read with isForeignKey clear). */
    public Obj valNoType(final Value v) {
        fields.add(new Field() { public void write(Out out) { out.valueNoType(v); } });
        return this;
    }

    protected void write(Out out) {
        for (Field f : fields) {
            f.write(out);
        }
    }
}
