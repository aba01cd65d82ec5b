public final class Projectile extends BaseScreen {
	
	public Projectile(Context2 container, Resource skinRes, Resource internRes) {
		super(container, skinRes, internRes);
		
		mode = 0;
	}
	
	public final void create() {
		super.create();
		
		task = Util.loadTask(65538);
	}
	
	public final void init() {
		super.init();
		
		final Record r = task.record;
		
		anchor = Util.getElement(r, 1);
		
		board = Platform.getAnimation(r, 2);
		menu = Util.getMenu(r, 3);
		owner = Util.getElement(r, 4);
		
		Widget2 target = Platform.getImage(r, 5);
		
		// move the board's parent to the right of the target,
		// then pull it back to the menu's edge if it crosses it.
		Widget2 widget = board.parent;
		
		// Right edge of the target, used as the new x.
		short height = (short) (target.x + target.width);
		
		Platform.setLocation(board.y, height, widget);
		
		short middle = widget.x;
		
		short y = menu.bounds.width;
		// Clamped only when the widget starts left of the menu width and its right side crosses
		// it.
		if(middle < y) {
			if(Platform.getRight(widget) > y) {
				Platform.setLocation(widget.y, menu.bounds.width, widget);
			}
		}
	}
	
	public final void onShow() {
		Platform.applySkin(0, -10, backImage);
		
		// The cursor skin is applied only in session state 14.
		if(session.state == 14) {
			Platform.applySkin(1, 4, cursorImage);
		}
		
		super.onShow();
	}
}
