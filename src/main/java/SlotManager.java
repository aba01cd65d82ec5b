/**
 * A sprite that shows two text slots in turn and hides itself once its stopwatch passes 1000.
 * Construction copies from graphics[8], sets the bounds, and creates two empty child and slot
 * entries, a Stopwatch and two zero thresholds, with current set to -1. On each advance, a running
 * stopwatch with 1000 or more elapsed hides and stops the sprite. Otherwise, when index is 0,
 * index is below current and elapsed has passed thresholds[1], slot 0 is hidden, slot 1 is shown
 * and index moves to 1. With current at -1, or index already at 1, nothing changes.
 */
public final class SlotManager extends Sprite
{
    public int[] thresholds = null;
    public int index;
    public Stopwatch counter;
    public int current;
    public Sprite[] children;
    public TextField[] slots;

    public SlotManager(Sprite[] graphics)
    {
        thresholds = null;

        children = null;

        slots = null;

        current = -1;

        Game.initFrom(graphics[8], (Element)this);

        Game.setBounds((short)3, (short)28, (short)71, (short)36, this);

        visible = true;

        int count = 2;

        children = new Sprite[count];

        for (int i = 0; i < children.length; i++)
        {
            children[i] = null;
        }

        slots = new TextField[count];

        for (int i = 0; i < slots.length; i++)
        {
            slots[i] = null;
        }

        counter = new Stopwatch(0);

        thresholds = new int[count];

        for (int i = 0; i < thresholds.length; i++)
        {
            thresholds[i] = 0;
        }
    }

    public final void advance(int tick, int delta)
    {
        if (Utils.isRunning((Updatable)counter) && counter.elapsed >= 1000)
        {
            Game.hide(this);

            Game.stop((Updatable)this);

            return;
        }

        int elapsed = counter.elapsed;

        boolean done = false;
        boolean hasNext = false;

        if (index + 1 < 2)
        {
            hasNext = true;
        }

        if (hasNext)
        {
            int threshold = thresholds[index + 1];

            if (index < current && elapsed > threshold)
            {
                done = true;
            }
        }

        if (done)
        {
            Utils.setVisible(false, slots[index]);

            hasNext = false;

            if (index + 1 < 2)
            {
                hasNext = true;
            }

            if (hasNext)
            {
                Utils.setVisible(true, slots[index + 1]);
            }

            index += 1;
        }
    }
}
