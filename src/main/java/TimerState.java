/**
 * A task whose advance depends on phase. In phase 7 it gathers delta in elapsed until that reaches
 * 3000; it then stores the stats rank from Engine.rankOf in result, sets expired, and clears
 * counter and extra. Once expired in another phase, it gathers delta in extra and finishes the
 * task at 3000. An expired timer in phase 7 does nothing, and any other state stops the menu view.
 */
public final class TimerState extends Task
{
    public TimerView menu;
    public int phase;
    public int extra;
    public boolean expired;
    public int counter;
    public int elapsed;

    public int[] values;

    public int result;

    public TimerState()
    {
        values = null;

        phase = 0;

        menu = new TimerView();

        menu.owner = this;

        values = new int[13];
    }

    public final void advance(int tick, int delta)
    {
        if (phase == 7 && !expired)
        {
            elapsed += delta;

            if (elapsed >= 3000)
            {
                result = Engine.rankOf(1, ((GameMain)Game.appHolder.value).world.stats);

                expired = true;
                counter = 0;
                extra = 0;
                return;
            }
        }
        else if (phase == 7 || expired)
        {
            if (phase != 7)
            {
                extra += delta;

                if (extra >= 3000)
                {
                    Utils.finish(this);
                }
            }
        }
        else
        {
            Game.stop((Updatable)menu);
        }
    }
    // ---- what GameUtil.6's updateTimer reads ----
    /** Set while the timer's length still has to take the game's timing. */
    public boolean pending;
    public int time;
    public Slot slot;

}
