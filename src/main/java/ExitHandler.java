/**
 * Made as the game quits: writes the progress to the store first.
 */
public final class ExitHandler
{
	public ExitHandler()
	{
		((GameMain) Engine.host.game).resetPanels();
	}
}
