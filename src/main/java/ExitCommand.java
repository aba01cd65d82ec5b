/**
 * On any event, enables entry 0 of the world's option items, creates an ExitHandler and then quits
 * the game.
 */
public final class ExitCommand extends ControlState {
	// 機能: 値が更新された時に呼びだされる。
	public final void onEvent(int id) {
		GameMain game = (GameMain)GameUtils.app.game;
		Engine.getEntry(0, game.world.options.items).enabled = true;
		new ExitHandler();
		System.currentTimeMillis();
		game.quit();
	}

	// 機能: resetが呼ばれた時に呼びだされる。
	public final void onReset() {
	}
}
