public final class AnimationView extends Screen {
	public Animation animation;

	public final void refresh() {
		Util.animate(0, true, false, true, animation);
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
		
		task = Util.loadTask(1540143);
	}

	/**
	 * super.init() is not called; menu is set to the same animation object.
	 */
	public final void init() {
		final Record r = task.record;
		
		anchor = Util.getElement(r, 1);
		
		animation = Platform.getAnimation(r, 2);
		menu = animation;
		owner = Util.getElement(r, 3);
	}

	/**
	 * Skins and the first sequence are set before the base show runs.
	 */
	public final void onShow() {
		Platform.applySkin(0, -10, backImage);
		Platform.applySkin(1, 7, cursorImage);
		Util.setSequence(animation, 0, 0);
		
		super.onShow();
	}

	public AnimationView(Context2 container, Resource skinRes, Resource internRes) {
		super(container, skinRes, internRes);
	}

}
