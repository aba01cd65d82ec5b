/*
 * An actor list whose bounds array holds a start and a height for each item. broadcast uses these
 * to pass a scroll range only to items it reaches. remove nulls the matching slot instead of
 * shifting, so indices stay aligned with bounds. add and compact do nothing.
 */
public final class ItemList extends ActorList {
    public short[] bounds = null;

    public ItemList() {
    }

    public ItemList(int count) {
        // Two shorts per item, start and height.
        bounds = new short[count * 2];
        items.setSize(count);
    }

    public final void add(Actor a) {
    }

    public final void load(Record stream) {
        super.load(stream);
        short length = Engine.readShort(stream);
        bounds = Toolbox.readShorts(length, stream);
        // length counts shorts, so 6 shorts give 3 items.
        items.setSize(length / 2);
    }

    /**
     * Passes the scrolled range to every item whose start/height bounds it touches.
     */
    public final void broadcast(int offset, int amount) {
        if (bounds.length == 0)
            super.broadcast(offset, amount);
        else {
            for (int i = 0; i < items.size(); i++){
                Actor item = (Actor)items.elementAt(i);
                if (item == null)
                    continue;
                int startY = bounds[i * 2];
                int height = bounds[i * 2 + 1];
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
                    item.advance(nextY - startY, nextY - prevY);
                }
            }
        }
    }

    public final void remove(Actor actor) {
        for (int i = 0; i < items.size(); i++){
            Actor item = (Actor)items.elementAt(i);
            if (item == actor)
                items.setElementAt(null, i);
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
