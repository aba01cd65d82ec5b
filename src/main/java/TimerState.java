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
        // In phase 7, time accumulates until 3000, then result is captured and the counters are
        // cleared. In phase 7 after expiry, nothing more happens.
        if (phase == 7 && !expired)
        {
            elapsed += delta;

            if (elapsed >= 3000)
            {
                result = Game.valueAt(1, ((App)Game.appHolder.value).game.stats);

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
                // Outside phase 7 once expired, extra accumulates and finishes the task at 3000.
                extra += delta;

                if (extra >= 3000)
                {
                    Utils.finish(this);
                }
            }
        }
        else
        {
            // When not in phase 7 and not expired, the menu is stopped.
            Game.stop((Updatable)menu);
        }
    }
}
