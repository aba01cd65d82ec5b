/**
 * A mode of the mode-select screen: which panels it lays out. start() shows them, and
 * GameUtil.closeMode ends the mode.
 */
public abstract class ScreenMode {

    public GameScreen screen;
    public PanelLayout primary;
    public PanelLayout secondary;
    public boolean active;

    public ScreenMode(GameScreen screen, PanelLayout primary, PanelLayout secondary) {
        this.screen = screen;
        this.primary = primary;
        this.secondary = secondary;
    }

    /** Lays out and shows the mode's panels. */
    public void start() {
        active = true;
        if (primary != null) {
            primary.apply();
        }
        if (secondary != null) {
            secondary.apply();
        }
    }

    /** Hides the mode's panels. */
    public void close() {
        active = false;
        if (primary != null && primary.panel != null) {
            primary.panel.visible = false;
        }
        if (secondary != null && secondary.panel != null) {
            secondary.panel.visible = false;
        }
    }
}
