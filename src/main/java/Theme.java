/**
 * The look of a menu: its properties by index (14 the content y as an Integer, 15 the arrow
 * container).
 */
public final class Theme {
    public Object[] properties;
}
