/**
 * Where a panel of a screen mode goes: its rectangle and whether it is shown.
 */
public class PanelLayout {

    public short x;
    public short y;
    public short width;
    public short height;
    public boolean visible = true;
    public Widget panel;

    public PanelLayout(Widget panel, short x, short y, short width, short height) {
        this.panel = panel;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Puts the panel at the layout's rectangle and shows or hides it. */
    public void apply() {
        if (panel == null) {
            return;
        }
        panel.setPosition(x, y);
        panel.setSize(width, height);
        panel.visible = visible;
    }
}
