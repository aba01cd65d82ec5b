/**
 * Keeps 40 preallocated slots, cache and spare entity lists, and a cursor over a unit registry.
 * size and index both start at 40, and limit starts at 0.
 */
public final class WorldContext
{

	public WorldContext(UnitState registry)
	{
		slots = null;
		size = 40;
		index = 40;
		source = registry;
		cache = new EntityList();
		spare = new EntityList();
		cursor = new ListCursor();
		slots = new Slot[40];
		for (int i = 0; i < 40; i++)
			slots[i] = new Slot();

	}

	public Slot slots[];
	public UnitState source;
	public EntityList cache;
	public EntityList spare;
	public ListCursor cursor;
	public int size;
	public int limit;
	public int index;
}
