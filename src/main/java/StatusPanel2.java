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
    public final void init() {
        super.init();
        hudSprite = Platform.findImage(context, 64);
        label = Platform.findImage(context, 63);
    }

    // Lifecycle methods
    public final void onAttach(Screen2 screen) {
        Token workBuffer = null;

        int difficultyOffset = 8;
        // Mode 0 takes entry 5 of the loaded record, and any other mode takes entry 8.
        if (((GameApp) Platform.host.app).state.profile.mode == 0) {
            difficultyOffset = 5;
        }

        workBuffer = Util.getText(Util.loadRecord(-2144206759), difficultyOffset);
        Util.setText(workBuffer, label);
        Util.activate(this);
        super.onAttach(screen);
    }
}
