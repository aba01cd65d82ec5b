import java.util.Vector;

/**
 * Item that holds a position counter and a Vector of child items and moves them forward together.
 * advance adds a time step to position, scaling it by a 16.16 fixed-point factor when that factor
 * differs from 65536, and passes the step to every child. removeItem nulls a slot and marks the
 * list dirty, and compact fills those holes once a pass has finished. load restores position,
 * looping, scale and the children from a record.
 */
public class Brush extends BaseItem {
    
    public boolean dirty;

    public boolean looping;
    
    public int scale = 65536;
    
    public int scaleRemainder = 0;
    
    public Vector items;
    
    public int position;

    /**
     * Reads in a fixed order: position, a looping byte where nonzero means true, scale, then a
     * count followed by that many items. Existing children are discarded before the new ones are
     * read.
     */
    public void load(Record reader) {
        position = Util.readInt(reader.input);
        looping = Platform.readByte(reader.input) != 0;
        scale = Util.readInt(reader.input);
        
        int count = Util.readInt(reader.input);
        items.removeAllElements();
        items.ensureCapacity(count);
        for (int i = 0; i < count; i++)
            items.addElement((BaseItem)Util.readItem((byte)0, true, false, reader));
        dirty = false;
    }
    
    public Brush() {
    	this.items = new Vector(0, 32);
    }
    
    public final void advance(int time, int delta) {
        // Nothing moves when looping is set or scale is 0, but compact still runs below.
        if(!looping && scale != 0) {
            boolean unscaled;
            
            if(scale == 65536)
                unscaled = true;
            else
                unscaled = false;
            
            // Scale the step in 16.16 fixed point, carrying the fractional part over
            if(!unscaled) {
                // Example with scale 32768 and step 3: 196608 times 32768, shifted right by 16,
                // gives 98304, which is 1.5 in 16.16. The step becomes 1 and 32768 is carried
                // over, so the next step of 3 becomes 2. The long multiply keeps the product from
                // overflowing an int.
                int scaledAdvance = (int)((long)((delta << 16)) * (long)scale >> 16);
                scaledAdvance += scaleRemainder;
                scaleRemainder = scaledAdvance - ((delta = scaledAdvance >> 16) << 16);
            }
            position += delta;
            notifyItems(position, delta);
        }
        compact();
    }

    public void addItem(BaseItem item) {
        // The item is appended only when Util.tryReuseSlot returns false.
        if(!Util.tryReuseSlot(item, this))
            items.addElement(item);
    }

    public void removeItem(BaseItem item) {
        int index = items.indexOf(item);
        if(index >= 0) {
            // The slot is set to null instead of being removed, so indices stay valid during a
            // notifyItems pass. compact reclaims the slot later.
            items.setElementAt(null, index);
            dirty = true;
        }
    }

    public void compact() {
        if(dirty) {
            int hole;
            // Each hole is filled by moving the last element into it, so child order is not kept.
            // A null tail simply overwrites itself and is then dropped.
            while((hole = items.indexOf(null)) != -1) {
                int tailIdx = items.size() - 1;
                items.setElementAt(items.elementAt(tailIdx), hole);
                items.removeElementAt(tailIdx);
            }
            dirty = false;
        }
    }

    public void notifyItems(int time, int delta) {
        // count is the size before the pass. The loop rereads size on each step, so items appended
        // during the pass are still visited.
        int count = items.size();

        int i = 0;
        while (i < items.size()) {
            BaseItem item = (BaseItem)items.elementAt(i);
            if(item != null)
            {
                // Items added during this pass get a zero step
                if(i >= count)
                    delta = 0;
                item.advance(time, delta);
            }
            i++;
        }
        
    }

    /**
     * Jumps the timeline to time and moves every child there (delta ms as their step).
     */
    public void setOrigin(int time, int delta) {
        position = time;
        notifyItems(time, delta);
    }
}
