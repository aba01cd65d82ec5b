/**
 * A list of widgets with room for capacity of them; focus is the widget holding the focus, config
 * whether the list takes input.
 */
public class WidgetList extends GridCell {
    public Widget[] items = new Widget[0];
    public int count;
    public int capacity;
    public Widget2 focus;
    public Config config = new Config();
    // as a menu: the window the items scroll in, its arrows, the selected and the last selected item
    public Container content;
    public Drawable previousArrow;
    public Drawable nextArrow;
    public int selectedIndex = -1;
    public int lastSelected = -1;

    /**
     * Input setting of a widget list.
     */
    public static final class Config {
        public boolean enabled = true;
    }
}
