public final class StartupLoader
{

	/**
	 * Binds keys 20 and 26 to 5, and 22, 23 and 27 to 6, on the current screen.
	 */
	public StartupLoader()
	{
		Utils.bindKey(20, 5, Engine.host.screen);
		Utils.bindKey(26, 5, Engine.host.screen);
		Utils.bindKey(22, 6, Engine.host.screen);
		Utils.bindKey(23, 6, Engine.host.screen);
		Utils.bindKey(27, 6, Engine.host.screen);
	}
}
