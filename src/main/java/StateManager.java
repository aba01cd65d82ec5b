/**
 * The state engine of a Context: the screens it runs.
 */
public class StateManager
{
	public ScreenManager screens;
}
