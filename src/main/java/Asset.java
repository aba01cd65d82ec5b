/**
 * A resource slot: the resource id, the entry reader once loaded, and the reference count and
 * level flags in flags (0x4000 bound to a level, bits 16-23 the level id, low 14 bits the count).
 */
public final class Asset
{
	public int id;
	public Record record;
	public int flags;

	public Asset(int id)
	{
		this.id = id;
	}
}
