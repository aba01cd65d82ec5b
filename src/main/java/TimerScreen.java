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
    public final void init() {
        super.init();
        owner = Util.getWidget(context, 66);
        countdownPanel = Platform.findImage(context, 67);
    }

    // Lifecycle methods
    public final void onCreate() {
        if(countdownPanel != null)
            countdownPanel = null;
        if(owner != null)
            owner = null;
        super.onCreate();
    }

    public final void onAttach(Screen2 screen)
    {
        super.onAttach(screen);
        Util.setTime(0, this);
    }

    // Update methods
    public final void update(int timeRemaining, int tickCount) {
        int currentTickCount = runtime.now;
        // For example, now 1500 with elapsed 400 gives 1100, which passes the check below.
        int tickRemainder = currentTickCount - elapsed;
        // Refresh at most once per second
        if(tickRemainder > 999)
            Util.setTime(currentTickCount, this);
    }

}
