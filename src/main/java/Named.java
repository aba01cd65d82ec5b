/**
 * A named item: its attribute record (object 3 is its resource list) and its icon.
 */
public final class Named
{
    public Record attributes;
    public Drawable icon;
}
