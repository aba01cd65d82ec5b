/**
 * Wraps one Record, which is created new for each holder.
 */
public final class StateHolder
{

	public StateHolder()
	{
	}

	public Record data = new Record();
}
