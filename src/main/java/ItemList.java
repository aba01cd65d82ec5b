/*
 * An actor list whose bounds array holds a start and a height for each item. broadcast uses these
 * to pass a scroll range only to items it reaches. remove nulls the matching slot instead of
 * shifting, so indices stay aligned with bounds. add and compact do nothing.
 */
import java.util.Vector;

public final class ItemList extends ActorList {
    public short[] bounds = null;

    public ItemList() {
    }

    public ItemList(int i) {
        // Two shorts per item, start and height.
        bounds = new short[i * 2];
        items.setSize(i);
    }

    public final void add(Actor a) {
    }

    public final void load(Record stream) {
        super.load(stream);
        short length = Engine.readShort(stream);
        bounds = Toolbox.readShorts(length, stream);
        // length counts shorts, so 6 shorts give 3 items.
        int l2 = length / 2;
        items.setSize(l2);
    }

    /**
     * Passes the scrolled range to every item whose start/height bounds it touches.
     */
    public final void broadcast(int offset, int amount) {
        if (bounds.length == 0)
            super.broadcast(offset, amount);
        else {
            for (int f = 0; f < items.size(); f++){
                Actor q = (Actor)items.elementAt(f);
                if (q == null)
                    continue;
                int startY = bounds[f * 2];
                int height = bounds[f * 2 + 1];
                int endY;
                // A height of Short.MAX_VALUE marks an item with no end.
                if (height != Short.MAX_VALUE){
                    endY = startY + height;
                } else {
                    endY = Short.MAX_VALUE;
                }
                endY = (short)endY;
                // The scroll moved from offset-amount to offset, clamped to the item's range. For
                // start 100, height 50, offset 130 and amount 40, prevY goes from 90 to 100 and
                // nextY is 130, giving advance(30, 30).
                int prevY = offset - amount;
                int nextY = offset;
                if ((offset >= startY && (prevY <= endY || endY == Short.MAX_VALUE)) ||
                        (prevY >= startY && (offset <= endY || endY == Short.MAX_VALUE))){
                    if (startY > prevY)
                        prevY = startY;
                    if (endY != Short.MAX_VALUE && endY < offset)
                        nextY = endY;
                    q.advance(nextY - startY, nextY - prevY);
                }
            }
        }
    }

    public final void remove(Actor obj) {
        Vector items = this.items;
        for (int f = 0; f < items.size(); f++){
            Actor obj2 = (Actor)items.elementAt(f);
            if (obj2 == obj)
                items.setElementAt(null, f);
        }
    }

    public final void compact() {
    }
	/**
	 * Sets the timeline to position (slot 0: its one place) and plays it there at once.
	 */
	public void set(int slot, int position)
	{
		this.position = position;
		broadcast(position, 0);
	}

}
