/**
 * A pane whose content scrolls (family C's name for ScrollPane's lists).
 */
public abstract class Scrollable extends ScrollPane {
}
