/**
 * Holds a fixed array of 24 slots, every one set to null at construction.
 */
public final class SlotTable
{
    public Slot[] slots;

    public SlotTable()
    {
        this.slots = new Slot[ 24 ];

        for ( int i = 0; i < this.slots.length; i++ )
        {
            this.slots[i] = null;
        }

    }
 }
