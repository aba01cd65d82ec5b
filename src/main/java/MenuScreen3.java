/**
 * Screen that takes owner and tipPanel from its context in init and clears both references in
 * onCreate before the base runs. After the base attach, it shows itself through
 * Platform.showPanel.
 */
public final class MenuScreen3 extends BaseScreen2
{

    public Image tipPanel;

    public final void create() {
        super.create();
        owner = (Widget) GameUtil.getObject(60, layout);
        tipPanel = (Image) GameUtil.getObject(61, layout);
    }

    public final void release() {
        if(owner != null)
            owner = null;
        if(tipPanel != null)
            tipPanel = null;
        super.release();
    }

    public final void onAttach(GameScene screen) {
        super.onAttach(screen);
        Platform.showPanel(this);
    }
}
