/**
 * A resource view of a screen: a widget list (its items and their count) and the drawable it
 * shows.
 */
public class Resources extends WidgetList {
    public Drawable view;
}
