/**
 * Binds keys 20 and soft-left to action 5, and keys 22, 23 and soft-right to action 6 on the
 * application screen.
 */
public final class PanelSetup {

	public PanelSetup() {
		GameUtils.bindKey(20, 5, GameUtils.app.screen);

		GameUtils.bindKey(Context2.KEY_SOFT_LEFT, 5, GameUtils.app.screen);

		GameUtils.bindKey(22, 6, GameUtils.app.screen);

		GameUtils.bindKey(23, 6, GameUtils.app.screen);

		GameUtils.bindKey(Context2.KEY_SOFT_RIGHT, 6, GameUtils.app.screen);

	}

}
