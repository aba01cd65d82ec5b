public final class Projectile extends BaseScreen {
	
	public Projectile(Context2 container, Panel2 skinRes, Panel2 internRes) {
		super(container, skinRes, internRes);
		
		mode = 0;
	}
	
	public final void create() {
		super.create();
		
		task = Engine.loadAsset(65538);
	}
	
	public final void init() {
		super.init();
		
		final Record record = task.record;
		
		anchor = (Widget) GameUtil.getObject(1, record);
		
		board = (Animation) GameUtil.getObject(2, record);
		menu = (ScrollPane) GameUtil.getObject(3, record);
		owner = (Widget) GameUtil.getObject(4, record);
		
		Widget2 target = (Widget2) GameUtil.getObject(5, record);
		
		// move the board's parent to the right of the target,
		// then pull it back to the menu's edge if it crosses it.
		Widget2 widget = board.parent;
		
		// Right edge of the target, used as the new x.
		short right = (short) (target.x + target.width);
		
		Platform.setPosition(right, board.y, widget);
		
		short menuWidth = menu.bounds.width;
		// Clamped only when the widget starts left of the menu width and its right side crosses
		// it.
		if(widget.x < menuWidth) {
			if(Platform.getRight(widget) > menuWidth) {
				Platform.setPosition(menu.bounds.width, widget.y, widget);
			}
		}
	}
	
	public final void onShow() {
		Context2.setSoftKey(0, -10, backImage);
		
		// The cursor soft key is set only on screen 14.
		if(host.screenId == 14) {
			Context2.setSoftKey(1, 4, cursorImage);
		}
		
		super.onShow();
	}
}
