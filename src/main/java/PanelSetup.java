public final class PanelSetup {

	public PanelSetup() {
		GameUtils.setTile(20, 5, GameUtils.app.screen);

		GameUtils.setTile(Context2.KEY_SOFT_LEFT, 5, GameUtils.app.screen);

		GameUtils.setTile(22, 6, GameUtils.app.screen);

		GameUtils.setTile(23, 6, GameUtils.app.screen);

		GameUtils.setTile(Context2.KEY_SOFT_RIGHT, 6, GameUtils.app.screen);

	}

}
