public final class BootScreen extends Task
{

	public final void onTick(int i)
	{
		// Marks the first save entry loaded before the game starts.
		GameScreen game = (GameScreen) Engine.host.screen;
		Engine.entryAt(0, game.session.saveData.entries).loaded = true;
		new Preloader();
		System.currentTimeMillis();
		game.start();
	}

	public final void onStart()
	{
	}
}
