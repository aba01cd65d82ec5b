/**
 * An item of the item registry, by id.
 */
public class RegistryItem {
    public int id;
    public Object value;
}
