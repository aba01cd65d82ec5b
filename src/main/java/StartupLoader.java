/**
 * On construction, binds codes 20 and 26 to 5, and codes 22, 23 and 27 to 6, on the current host
 * screen.
 */
public final class StartupLoader
{

	public StartupLoader()
	{
		GameUtils.bindKey(20, 5, Engine.host.screen);
		GameUtils.bindKey(26, 5, Engine.host.screen);
		GameUtils.bindKey(22, 6, Engine.host.screen);
		GameUtils.bindKey(23, 6, Engine.host.screen);
		GameUtils.bindKey(27, 6, Engine.host.screen);
	}
}
