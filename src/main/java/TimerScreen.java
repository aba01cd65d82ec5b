/**
 * Screen that sets its time to 0 on attach. On each update, it sets the time again from
 * runtime.now once the difference from elapsed exceeds 999.
 */
public final class TimerScreen extends BaseScreen2
{

    // Fields
    public Image countdownPanel;
    public int elapsed;

    // Initialization methods
    public final void create() {
        super.create();
        owner = (Widget) GameUtil.getObject(66, layout);
        countdownPanel = (Image) GameUtil.getObject(67, layout);
    }

    // Lifecycle methods
    public final void release() {
        if(countdownPanel != null)
            countdownPanel = null;
        if(owner != null)
            owner = null;
        super.release();
    }

    public final void onAttach(GameScene screen)
    {
        super.onAttach(screen);
        Util.setTime(0, this);
    }

    // Update methods
    public final void tick(int time, int delta) {
        int now = scene.frames;
        // For example, now 1500 with elapsed 400 gives 1100, which passes the check below.
        // Refresh at most once per second
        if(now - elapsed > 999)
            Util.setTime(now, this);
    }

}
