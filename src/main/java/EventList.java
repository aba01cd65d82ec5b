import java.util.Vector;

public class EventList extends Updatable
{
    public Vector listeners;

    public int position;
    public int fraction;
    public boolean active;
    public boolean dirty;

    public int scale;

    public EventList()
    {
        scale = 65536;

        fraction = 0;

        // The Vector starts empty and grows 32 slots at a time.
        listeners = new Vector(0, 32);
    }

    public final void advance(int pos, int delta)
    {
        boolean paused = false;

        // Nothing advances while active is true or scale is 0, but compact still runs.
        if (active || scale == 0)
        {
            paused = true;
        }

        if (paused)
        {
        }
        else
        {
            int elapsed = delta;

            if (scale == 65536)
            {
                elapsed = delta;
            }
            else
            {
                // scale is 16.16 fixed point; the fractional remainder is carried to the next call
                long temp = (long) elapsed << 16;
                // For example, scale 32768 and delta 3 give 98304, so elapsed is 1 and fraction
                // 32768. The next delta 3 then gives 2 with fraction 0.
                int scaled = (int)(temp * scale >> 16);

                scaled += fraction;

                int integerPart = scaled >> 16;

                fraction = scaled - (integerPart << 16);

                elapsed = integerPart;
            }

            position += elapsed;

            notifyAll(position, elapsed);
        }

        compact();
    }

    public void add(Updatable l)
    {
        // The contains check keeps a listener from being added twice.
        if (!Game.contains(l, this))
        {
            listeners.addElement(l);
        }
    }

    public void remove(Updatable l)
    {
        int i = listeners.indexOf(l);

        if (i >= 0)
        {
            // The slot is nulled instead of removed, so indices in a running notifyAll do not
            // shift. compact fills the hole after the pass.
            listeners.setElementAt(null, i);

            dirty = true;
        }
    }

    public void compact()
    {
        if (dirty)
        {
            int i;

            Vector items = listeners;

            for (; ; )
            {
                i = items.indexOf(null);

                if (i != -1)
                {
                    // Each hole takes the last element, so order is not kept. The loop ends
                    // because every pass shrinks the Vector by one.
                    Object obj = items.elementAt(items.size() - 1);

                    items.setElementAt((Updatable)obj, i);

                    items.removeElementAt(items.size() - 1);
                }
                else
                {
                    break;
                }
            }

            dirty = false;
        }
    }

    public void notifyAll(int pos, int delta)
    {
        // len is taken before the loop. Null slots are skipped, and every index at or past len
        // receives delta 0.
        int len = listeners.size();

        int i = 0;
        Updatable l = null;

        // listeners added during this pass get a zero delta
        while (i < listeners.size())
        {
            l = (Updatable)listeners.elementAt(i);

            if (l != null)
            {
                if (i >= len)
                {
                    delta = 0;
                }

                l.advance(pos, delta);
            }

            i += 1;
        }
    }
    // ---- GameUtil.4's name ----
    /** Moves the list to position and tells its listeners (notifyAll). */
    public void seek(int position, int delta) {
        notifyAll(position, delta);
    }

}
