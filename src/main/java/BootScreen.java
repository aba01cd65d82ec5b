public final class BootScreen extends ControlState
{

	public final void onEvent(int i)
	{
		// Marks the first option entry enabled before the app quits.
		GameMain game = (GameMain) Engine.host.screen;
		Engine.getEntry(0, game.world.options.items).enabled = true;
		new ExitHandler();
		System.currentTimeMillis();
		game.quit();
	}

	public final void onReset()
	{
	}
}
