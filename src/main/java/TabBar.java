/**
 * A bar of tabs; current is the tab shown.
 */
public final class TabBar extends GridCell {
    public Control current;
}
