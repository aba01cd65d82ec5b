/**
 * Holds the pane whose focus follows its owner.
 */
public final class PaneHolder {
    public Pane pane;
}
