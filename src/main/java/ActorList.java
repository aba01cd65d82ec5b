import java.util.Vector;

/**
 * Holds a growable list of actors and moves them together. load restores position, ready and
 * speed, then recreates each stored child. advance scales the incoming delta by speed in 16.16
 * fixed point, adds it to position and passes it to every child. Removal leaves a null hole and
 * sets dirty, so that indices stay valid during a broadcast; compact closes the holes at the end
 * of each advance.
 */
public class ActorList extends Actor {

	public Vector items;
	public boolean ready;
	public boolean dirty;
	public int position;

	public int speed = 0x10000;
	public int fraction = 0;

	public ActorList()
	{
		items = new Vector(0, 32);
	}
	
	public void load(Record record)
	{
		DataStream in = record.input;
		
		position = GameUtils.readIntFromStream(in);
		ready = GameUtils.readByteFromStream(in) != (byte) 0;
		speed = GameUtils.readIntFromStream(in);
		
		/* load children */
			
		
		int size;
		size = GameUtils.readIntFromStream(in);
		
		items.removeAllElements();
		items.ensureCapacity(size);
		
		for(int i = 0; i < size; ++i)
			items.addElement((Actor) (Engine.createActor((byte) 0, true, false, record)));
		
		dirty = false;
		
	}

	/* advance */
	public final void advance(int position, int delta) {
		if(!ready && speed != 0)
		{
			// compute translation in 16.16 format
			if(speed != 65536)
			{
				// Sub-unit remainders carry over in fraction. Example at half speed (0x8000) with
				// delta 3: fraction becomes 98304, delta 1, remainder 32768; the next call reaches
				// 131072, giving delta 2 and remainder 0.
				fraction += (int) ((((long) (delta * 65536) * (long) speed) >> 16));
				delta = fraction >> 16;
				fraction -= delta << 16;
			}
			// advance position
			this.position += delta;
			// advance
			broadcast(this.position, delta);
		}
		// maintain the list
		compact();
	}
	
	public void add(Actor a) {
		// The actor is stored here only when attachActor reports false.
		if(!GameUtils.attachActor(a, this))
			items.addElement(a);
	}

	/* add under the names schedulers are fed by */
	public void register(Actor a) {
		add(a);
	}

	public void schedule(Actor a) {
		add(a);
	}

	public void remove(Actor a) {
		int i = items.indexOf(a);
		
		if(i >= 0) {
			items.setElementAt(null, i);
			dirty = true;
		}
	}
	
	public void compact() {
		// remove any holes (null entries) from the list
		if(dirty) {
			// Each hole is filled by moving the last element into it and then dropping the last
			// slot, so the order of the actors is not kept.
			for(Vector list = items; list.indexOf(null) != -1;)
				for(int i = 0; (i = list.indexOf(null)) != -1; list.removeElementAt(list.size() - 1))
					list.setElementAt((Actor) list.elementAt(list.size() - 1), i);
			dirty = false;
		}
	}
	
	public void broadcast(int position, int delta) {
			final int n = items.size();
			
			for(int i = 0; i < items.size();++i)
			{
				Actor a = (Actor) items.elementAt(i);
				if(a != null)
				{
					// entries added during the broadcast get no delta
					if(i >= n)
						delta = 0;
					a.advance(position, delta);
				}
			}
	}

}
