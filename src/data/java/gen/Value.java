package gen;

/**
 * One object of an entry: the type byte GameUtil.readValue switches on, and its fields written
 * in the order the reading code reads them. A value written a second time (in the same entry)
 * becomes a back-reference to the first.
 */
public abstract class Value {
    public final int type;
    String name;

    protected Value(int type) {
        this.type = type;
    }

    /** Writes the fields that follow the type byte. */
    protected abstract void write(Out out);

    /** Names the value in error messages. */
    public Value named(String name) {
        this.name = name;
        return this;
    }

    public String toString() {
        return (name != null ? name : getClass().getSimpleName()) + " (type " + type + ")";
    }

    /** A back-reference to object index of an entry this entry depends on (Entry.depends). */
    public static final class Ref extends Value {
        final int slot;
        final int index;

        Ref(int slot, int index) {
            super(-1);
            this.slot = slot;
            this.index = index;
        }

        protected void write(Out out) {
            throw new IllegalStateException("a reference has no fields");
        }
    }
}
