/**
 * A table of setting slots (values[i], null when empty).
 */
public class Settings {
    public Object[] values = new Object[16];
    /**
     * The same slot array as values, under updateFrame's name.
     */
    public Object[] slots = values;
}
