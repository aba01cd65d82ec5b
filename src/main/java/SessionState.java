/**
 * Creates a profile, uses the catalog's first slot as the active slot, marks the session ready and
 * then loads it.
 */
public final class SessionState
{

	public SessionState()
	{
		profile = new Profile();
		activeSlot = Engine.catalog().slots[0];
		ready = true;
		loaded = false;
		ready = true;
		Engine.loadSession(this);
	}

	public Profile profile;
	public SlotInfo activeSlot;
	public boolean ready;
	public boolean loaded;
}
