/*
 * Keeps a list of Updatable listeners and drives them from advance. Unless the list is active or
 * its scale is zero, advance scales the delta by scale (16.16 fixed point, where 65536 leaves it
 * unchanged), adds it to position and passes it to each listener through notifyAll. remove only
 * blanks a slot and sets dirty; compact, run at the end of every advance, fills each blank with
 * the last element, so listener order is not kept. seek notifies the listeners directly, with no
 * scaling and no change to position.
 */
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

        listeners = new Vector(0, 32);
    }

    public final void advance(int pos, int delta)
    {
        boolean paused = false;

        // An active list or a zero scale skips the update entirely, but compact below still runs.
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
                long shifted = (long) elapsed << 16;
                // Example with scale 32768 (one half) and delta 3: 196608 times 32768, shifted
                // right by 16, gives 98304. That is 1.5 in 16.16, so elapsed is 1 and a fraction
                // of 32768 is kept. The next delta of 3 then gives 131072, so elapsed is 2.
                int scaled = (int)(shifted * scale >> 16);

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
            listeners.setElementAt(null, i);

            dirty = true;
        }
    }

    public void compact()
    {
        if (dirty)
        {
            int i;

            for (; ; )
            {
                i = listeners.indexOf(null);

                if (i != -1)
                {
                    // Moving the last element into the hole takes constant time. If the hole is
                    // the last slot itself, it is overwritten with itself and then removed.
                    Object last = listeners.elementAt(listeners.size() - 1);

                    listeners.setElementAt((Updatable)last, i);

                    listeners.removeElementAt(listeners.size() - 1);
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
        // count is taken before the loop. Null slots are skipped, and every index at or past count
        // receives delta 0.
        int count = listeners.size();

        int i = 0;
        Updatable listener = null;

        // listeners added during this pass get a zero delta
        while (i < listeners.size())
        {
            listener = (Updatable)listeners.elementAt(i);

            if (listener != null)
            {
                if (i >= count)
                {
                    delta = 0;
                }

                listener.advance(pos, delta);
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
