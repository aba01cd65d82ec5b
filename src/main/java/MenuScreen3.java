/**
 * Screen that takes owner and tipPanel from its context in init and clears both references in
 * onCreate before the base runs. After the base attach, it shows itself through
 * Platform.showPanel.
 */
public final class MenuScreen3 extends BaseScreen2
{

    public Image tipPanel;

    public final void init() {
        super.init();
        owner = Util.getWidget(context, 60);
        tipPanel = Platform.findImage(context, 61);
    }

    public final void onCreate() {
        if(owner != null)
            owner = null;
        if(tipPanel != null)
            tipPanel = null;
        super.onCreate();
    }

    public final void onAttach(Screen2 screen) {
        super.onAttach(screen);
        Platform.showPanel(this);
    }
}
