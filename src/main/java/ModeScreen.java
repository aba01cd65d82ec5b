/**
 * A screen whose content is rebuilt from the modes on its next update once changed is set.
 */
public abstract class ModeScreen extends ChoiceScreen
{
	public boolean changed;

	public ModeScreen(int id, int resource)
	{
		super(id, resource);
	}
}
