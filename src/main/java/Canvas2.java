/**
 * A selectable list drawable: the index of its selected item, the layer it reports from, and the
 * off-screen image it draws into.
 */
public class Canvas2 extends GridCell {
    public int selectedIndex;
    public GridCell host;
    public javax.microedition.lcdui.Image image;
}
