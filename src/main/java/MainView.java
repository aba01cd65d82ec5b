/**
 * The main view: the first widget of the canvas root.
 */
public final class MainView extends GridCell {
}
