/**
 * The plain mode: both panels as laid out.
 */
public class BasicScreenMode extends ScreenMode {

    public BasicScreenMode(GameScreen screen, PanelLayout primary, PanelLayout secondary) {
        super(screen, primary, secondary);
    }
}
