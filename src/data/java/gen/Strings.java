package gen;

import java.util.TreeMap;

/**
 * The strings of one chunk of the text pack (the chunk a text id names: id bit 31 set, bits 15-30
 * the chunk, bits 0-14 the asset slot it loads into). put(index, s) sets string index; unset
 * indices below the highest are empty strings.
 */
public final class Strings {
    public final int chunk;
    final TreeMap<Integer, String> strings = new TreeMap<Integer, String>();

    Strings(int chunk) {
        this.chunk = chunk;
    }

    public Strings put(int index, String s) {
        String old = strings.get(Integer.valueOf(index));
        if (old != null && !old.equals(s)) {
            throw new IllegalStateException("text chunk " + chunk + " string " + index + " is \"" + old + "\" and \"" + s + "\"");
        }
        strings.put(Integer.valueOf(index), s);
        return this;
    }

    /** Appends s (or finds it if it is there already) and returns its index. */
    int intern(String s) {
        for (java.util.Map.Entry<Integer, String> e : strings.entrySet()) {
            if (e.getValue().equals(s)) {
                return e.getKey().intValue();
            }
        }
        int index = count();
        strings.put(Integer.valueOf(index), s);
        return index;
    }

    public int count() {
        return strings.isEmpty() ? 0 : strings.lastKey().intValue() + 1;
    }

    String get(int index) {
        String s = strings.get(Integer.valueOf(index));
        return s != null ? s : "";
    }
}
