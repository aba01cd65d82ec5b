/**
 * An indexed mode with a flag byte; a non-zero flag hides the secondary panel.
 */
public class FlaggedScreenMode extends IndexedScreenMode {

    public byte flag;

    public FlaggedScreenMode(byte flag, GameScreen screen, int selection, PanelLayout primary, PanelLayout secondary) {
        super(screen, selection, primary, secondary);
        this.flag = flag;
    }

    public void start() {
        super.start();
        if (flag != 0 && secondary != null && secondary.panel != null) {
            secondary.panel.visible = false;
        }
    }
}
