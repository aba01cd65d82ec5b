/**
 * A mode that starts on a selected entry; the secondary panel shows only while one is selected.
 */
public class IndexedScreenMode extends ScreenMode {

    public int selection;

    public IndexedScreenMode(GameScreen screen, int selection, PanelLayout primary, PanelLayout secondary) {
        super(screen, primary, secondary);
        this.selection = selection;
    }

    public void start() {
        if (secondary != null) {
            secondary.visible = selection >= 0;
        }
        super.start();
    }
}
