/**
 * On attach, selects item slot 8, or 5 in mode 0, assigns it to the owner and prepares the menu
 * before the base attach runs.
 */
public final class ItemMenu extends Base {

	public int count;
	public Field item;

	public final void onAttach(GameScene scene) {
		
		int index = 8;
		if(((GameMain) GameUtils.app.screen).world.config.mode == 0)
			index = 5;
		
		Engine.setSlot(GameUtils.lookupItem(Engine.getId(-2144993215), index), owner);
		Engine.prepareItemMenu(this);
		super.onAttach(scene);
	}

}
