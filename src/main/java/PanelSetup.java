public final class PanelSetup {

	public PanelSetup() {
		GameUtils.setTile(20, 5, GameUtils.app.screen);

		GameUtils.setTile(26, 5, GameUtils.app.screen);

		GameUtils.setTile(22, 6, GameUtils.app.screen);

		GameUtils.setTile(23, 6, GameUtils.app.screen);

		GameUtils.setTile(27, 6, GameUtils.app.screen);

	}

}
