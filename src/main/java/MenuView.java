/**
 * A menu screen whose create loads its task and whose init takes the widgets, an animation and
 * three images from the record. start plays the animation, selects entry 0, applies two skins,
 * rewinds and activates the screen. refresh updates the animation on each call, and dispose
 * releases the menu and drops the references.
 */
public final class MenuView extends Screen {
	public Animation animation;
	
	public Image sprite2, overlay, tile;
	
	public final void refresh() {
		animation.update();
	}
	
	public final boolean onKey(Widget2 widget, int event, int code) {
		if(event == -127) {
			if(code == 1) {
				Platform.activate(this);
			}
		}
		
		// Event -127 with code 1 activates the screen, but the base handler still runs, so the
		// event is not consumed here.
		return super.onKey(widget, event, code);
	}
	
	public MenuView(Context2 container, Panel2 skinRes, Panel2 internRes) {
		super(container, skinRes, internRes);
	}
	
	public final void create() {
		super.create();
		
		task = Util.loadTask(2654289);
	}
	
	public final void init() {
		super.init();
		
		final Record record = task.record;
		
		anchor = Util.getElement(record, 1);
		
		animation = Platform.getAnimation(record, 2);
		
		menu = Util.getMenu(record, 4);
		owner = Util.getElement(record, 3);
		
		sprite2 = Platform.getImage(record, 5);
		tile = Platform.getImage(record, 6);
		overlay = Platform.getImage(record, 7);
	}
	
	public final void dispose() {
		if(menu != null)
			Platform.release(menu);
		
		animation = null;
		sprite2 = tile = overlay = null;
		
		super.dispose();
	}
	
	public final void start() {
		super.start();
		
		Platform.startAnimation(animation, 0, true, true);
		Platform.selectItem(menu, 0);
		
		Platform.applySkin(7, 0, backImage);
		Platform.applySkin(1, 4, cursorImage);
		
		Util.rewind(animation);
		
		Platform.activate(this);
	}
}
