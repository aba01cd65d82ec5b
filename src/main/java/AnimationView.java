/**
 * A screen that loads its asset in create, then in init takes its anchor, animation and owner from
 * the loaded record. onShow sets two soft keys and scrolls the animation to its origin, and
 * dispose releases the animation before the base teardown.
 */
public final class AnimationView extends Screen {
	public Animation animation;

	public final void refresh() {
		Engine.select(0, true, false, true, animation);
	}

	public final void dispose() {
		if(animation != null) {
			Platform.release(animation);
			animation = null;
		}
		
		super.dispose();
	}

	public final void create() {
		super.create();
		
		task = Engine.loadAsset(1540143);
	}

	public final void init() {
		final Record r = task.record;
		
		anchor = (Widget) GameUtil.getObject(1, r);
		
		animation = (Animation) GameUtil.getObject(2, r);
		// The same animation object also serves as the menu, so both fields refer to it.
		menu = animation;
		owner = (Widget) GameUtil.getObject(3, r);
	}

	public final void onShow() {
		Context2.setSoftKey(0, -10, backImage);
		Context2.setSoftKey(1, 7, cursorImage);
		Util.scrollTo(animation, 0, 0);
		
		super.onShow();
	}

	public AnimationView(Context2 container, Panel2 skinRes, Panel2 internRes) {
		super(container, skinRes, internRes);
	}

}
