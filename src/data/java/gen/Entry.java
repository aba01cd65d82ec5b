package gen;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The entry of one archive slot (resource id slot << 15 | slot): the resource ids it depends on
 * and its objects. put(k, v) makes v object k (what GameUtil.getObject(k, record) returns); a
 * value's nested values take the indices right after it, in reading order, so put a container at
 * k and its first nested value at k + 1 and so on, or leave nested values unplaced. Indices no
 * value fills are filled with a byte (type 2). add(v) appends v after every placed value.
 */
public final class Entry {
    public final int slot;
    final Data data;
    final List<Integer> dependencies = new ArrayList<Integer>();
    final TreeMap<Integer, Value> placed = new TreeMap<Integer, Value>();
    final Map<Value, Integer> placedIndex = new IdentityHashMap<Value, Integer>();
    final List<Value> appended = new ArrayList<Value>();
    final List<String> owners = new ArrayList<String>();
    byte[] payload;
    int objectCount = -1;
    boolean writing;

    Entry(Data data, int slot) {
        this.data = data;
        this.slot = slot;
    }

    /** The resource id of the entry: slot << 15 | slot. */
    public int id() {
        return slot << 15 | slot;
    }

    /**
     * Another entry (a resource id) this one depends on: it is loaded first, and V.ref(slot, k)
     * refers to its object k.
     */
    public Entry depends(int resourceId) {
        if (!dependencies.contains(Integer.valueOf(resourceId))) {
            dependencies.add(Integer.valueOf(resourceId));
        }
        return this;
    }

    /** Makes v object index of the entry. */
    public Entry put(int index, Value v) {
        if (placed.containsKey(Integer.valueOf(index))) {
            throw new IllegalStateException(this + ": object " + index + " is put twice (" + placed.get(index) + ", " + v + ")");
        }
        if (placedIndex.containsKey(v)) {
            throw new IllegalStateException(this + ": " + v + " is put at " + placedIndex.get(v) + " and " + index);
        }
        placed.put(Integer.valueOf(index), v);
        placedIndex.put(v, Integer.valueOf(index));
        return this;
    }

    /** Appends v after the placed values. */
    public Entry add(Value v) {
        appended.add(v);
        return this;
    }

    Integer placedIndex(Value v) {
        return placedIndex.get(v);
    }

    /** The objects the dependencies share (their object counts, in order). */
    int dependencyObjects() {
        int n = 0;
        for (Integer id : dependencies) {
            n += data.objectCount(id.intValue());
        }
        return n;
    }

    int refIndex(Value.Ref ref) {
        int n = 0;
        for (Integer id : dependencies) {
            if ((id.intValue() & 0x7fff) == ref.slot && id.intValue() >= 0) {
                if (ref.index >= data.objectCount(id.intValue())) {
                    throw new IllegalStateException(this + ": slot " + ref.slot + " has no object " + ref.index);
                }
                return n + ref.index;
            }
            n += data.objectCount(id.intValue());
        }
        throw new IllegalStateException(this + ": refers to slot " + ref.slot + " without depends(" + (ref.slot << 15 | ref.slot) + ")");
    }

    /** payload: varshort dependency count, the ids, varshort object count, the objects. */
    byte[] payload() {
        if (payload != null) {
            return payload;
        }
        if (writing) {
            throw new IllegalStateException(this + " depends on itself");
        }
        writing = true;
        try {
            return write();
        } finally {
            writing = false;
        }
    }

    private byte[] write() {
        for (Integer id : dependencies) {
            data.objectCount(id.intValue());
        }
        Out out = new Out(this);
        int top = placed.isEmpty() ? 0 : placed.lastKey().intValue() + 1;
        while (out.next < top) {
            Value v = placed.get(Integer.valueOf(out.next));
            if (v == null) {
                out.value(V.b(0).named("filler"));
            } else if (out.written.containsKey(v)) {
                throw new IllegalStateException(this + ": " + v + " was read before its place " + out.next);
            } else {
                out.value(v);
            }
        }
        for (Value v : appended) {
            if (out.written.containsKey(v) || v instanceof Value.Ref) {
                throw new IllegalStateException(this + ": " + v + " is added but already read (a top-level reference takes no object index)");
            }
            out.value(v);
        }
        for (Map.Entry<Integer, Value> e : placed.entrySet()) {
            Integer at = out.written.get(e.getValue());
            if (at == null || !at.equals(e.getKey())) {
                throw new IllegalStateException(this + ": " + e.getValue() + " should be object " + e.getKey() + " but is " + at);
            }
        }
        objectCount = out.next;
        Out head = new Out(this);
        head.vs(dependencies.size());
        for (Integer id : dependencies) {
            head.s32(id.intValue());
        }
        head.vs(objectCount);
        head.raw(out.bytes.toByteArray());
        payload = head.bytes.toByteArray();
        return payload;
    }

    public String toString() {
        return "slot " + slot + (owners.isEmpty() ? "" : " " + owners);
    }
}
