public final class ItemMenu extends Base {

	public int count;
	public Field item;

	public final void onAttach(GameScene s) {
		
		int j = 8;
		if(((GameMain) GameUtils.app.screen).world.config.mode == 0)
			j = 5;
		
		Engine.setSlot(GameUtils.lookupItem(Engine.getId(-2144993215), j), owner);
		Engine.prepareItemMenu(this);
		super.onAttach(s);
	}

}
