/**
 * Holder for a single mutable view reference, empty by default.
 */
public final class ModelHolder
{

	public ModelHolder()
	{
	}

	public View view;
}
