public final class ItemQueue extends EntityQueue
{

	/**
	 * Mode 2 reads from the ring of entities; mode 0 and other modes build a fresh entity of kind
	 * 0 or 3.
	 */
	public final Tetromino nextItem()
	{
		Tetromino entity;
		if (mode == 2)
		{
			// ring buffer: hand out the current entity and refill its slot
			entity = entities[head % capacity];
			// (head + capacity) % capacity names the same slot as head % capacity, so the
			// handed-out entity's slot is refilled.
			entities[(head + capacity) % capacity] = Engine.nextEntity(this);
			head++;
		} else
		if (mode == 0)
		{
			entity = Utils.makeEntity((byte) 0, this);
		} else
		{
			entity = Utils.makeEntity((byte) 3, this);
		}
		return entity;
	}

	public final void reset(int count)
	{
		super.reset(count);
		Engine.clearQueue(this);
		// Prefills the first count entries; count must not exceed entities.length.
		for (int j = 0; j < count; j++)
			entities[j] = Engine.nextEntity(this);

	}

	public ItemQueue(UnitState registry)
	{
		super(registry);
		buffer = new byte[7];
	}

	public byte buffer[];
	public int index;
}
