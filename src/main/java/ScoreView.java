/**
 * The play scene's record of the dialog it has open: the dialog's id (page), the command that
 * opens it again (action), and selected, 0 while a dialog is open and -1 while none is.
 */
public final class ScoreView {

    public int page = 3;
    public int action = -18;
    public int selected = -1;

    public ScoreView() {
    }
}
