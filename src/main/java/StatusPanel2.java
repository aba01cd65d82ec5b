/**
 * Screen that, during init, looks up two image widgets from its context. On attach it loads a text
 * entry chosen by the profile's mode into label, activates itself, and then lets the base class
 * finish attaching.
 */
public final class StatusPanel2 extends BaseScreen2 {

    // Fields
    public int tickCount;
    public Image hudSprite;

    // Initialization methods
    public final void create() {
        super.create();
        hudSprite = (Image) GameUtil.getObject(64, layout);
        label = (Image) GameUtil.getObject(63, layout);
    }

    // Lifecycle methods
    public final void onAttach(GameScene screen) {
        int entryIndex = 8;
        // Mode 0 takes entry 5 of the loaded record, and any other mode takes entry 8.
        if (((GameMain) Platform.host.app).world.config.mode == 0) {
            entryIndex = 5;
        }

        Util.setText((Token) GameUtil.getObject(entryIndex, GameUtil.createParams(-2144206759)), label);
        Util.activate(this);
        super.onAttach(screen);
    }
}
