/**
 * Holds the per-slot data for one actor: its entity, owning context, level, hit points and links
 * to the next and parent slots. The context constructor also creates a 6 by 6 layer widget.
 */
public final class ActorSlot
{

	public ActorSlot()
	{
	}

	public ActorSlot(WorldContext context, Entity entity)
	{
		this.entity = entity;
		owner = context;
		state = -1;
		layer = new Widget();
		layer.setSize((short) 6, (short) 6);
	}

	public Icon items[];
	public Controller controller;
	public Entity entity;
	public int level;
	public byte state;
	public int hp;
	public int count;
	public int tag;
	public WorldContext owner;
	public ActorSlot next;
	public ActorSlot parent;
	public Widget layer;
	public int index;
    // ---- read by GameUtil.4 ----
    /** The actor built for the player (GameUtil.resetPlayerActor). */
    public ActorState actor;

}
