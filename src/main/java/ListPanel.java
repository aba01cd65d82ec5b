/**
 * A choice screen that owns a player object (body) and a progress overlay (slot), both created in
 * setup and released in releaseResources. Showing the screen takes the player off the screen's
 * layers and deactivates it, and a refresh puts it back and reactivates it. Hiding adds the
 * overlay to the layers, and pausing stops the player and overlay and removes the overlay. The
 * enter and exit animations, and the kind and row counts, all scale with the player's item count.
 */
public class ListPanel extends ChoiceScreen {
	public Player2 body;
	public ProgressOverlay slot;

	@Override
	public final void onShow() {
		if (body != null) {
			GameUtils.removeActor((Actor) body);
			GameUtils.setPlayerActive(false, body);
		}
		super.onShow();
	}

	@Override
	public final void onHide() {
	    super.onHide();
	    GameUtils.app.screen.layers.add(slot);
	}

	// Called from setup(); subclasses may add their own layout here.
	@Override
	public void onLayout2() {
	}

	@Override
	public final void onRefresh() {
		if (body != null) {
			// The focus is read before the player is added and activated, then set back, so the
			// screen ends with the focus it had before.
			Drawable2 focusHolder = ((GameMain) GameUtils.app.screen).focus;
			GameUtils.app.screen.layers.add(body);
			GameUtils.setPlayerActive(true, body);
			GameUtils.setFocus(focusHolder, (GameMain) GameUtils.app.screen);
		}
		super.onRefresh();
	}

	@Override
	public void playExitAnimation() {
		super.playExitAnimation();
		Engine.hideOverlay(0, list, slot);
		Element[] elements = GameUtils.getElements(body);
		int rowCount = body.itemCount;
		// Elements are read as three consecutive groups of rowCount entries, so the array must
		// hold at least three times itemCount; the i-th element of each group gets the same exit
		// animation.
		for (int i = 0; i < rowCount; i++) {
            GameUtils.animate(elements[i], 541, 741, list);
            GameUtils.animate(elements[i + rowCount], 541, 741, list);
            GameUtils.animate(elements[i + rowCount * 2], 541, 741, list);
        }
	}

	@Override
	public void onKeyPress(int delay) {
		// The inherited handling gets the delay plus 650 (450 + 200), while the overlay here
		// starts after 200.
		super.onKeyPress(delay+450+200);
		Engine.showOverlay(200, list, slot);
		Element[] elements = Engine.getElements(body);
		int rowCount = body.itemCount;
		for (int i = 0; i < rowCount; i++) {
            GameUtils.animate(elements[i], 0, 400, list);
            GameUtils.animate(elements[i + rowCount], 0, 400, list);
            GameUtils.animate(elements[i + rowCount * 2], 0, 400, list);
        }
	}

	@Override
	public int startX() {
		int x = super.startX();
		// Clamps from below: a base value of 900 becomes 1013, and one of 1200 stays 1200.
		return 1013>x?1013:x;
	}
	@Override
	public int startY() {
		int y = super.startY();
		return 850>y?850:y;
	}

	@Override
	public int getKind() {
	    // Adds three per item plus seven to the base value; with 4 items that is 19 more.
	    return 0 + body.itemCount*3+7+super.getKind();
	}
	@Override
	public int getRows() {
	    return 0 + body.itemCount*3+7+super.getRows();
	}

	public ListPanel(int screenId, int resourceId) {
		super(screenId, resourceId);
	}

	@Override
	public void setup() {
		super.setup();
		GameUtils.scrollTo((ScrollList) menu, 0);
		Engine.layoutMenu(index, false, false, true, menu);
		onLayout2();
		// An existing player is kept, so a repeated setup reuses it and attaches it to the menu
		// again.
		if (body == null) body = new Player2();
		Engine.attachPlayer(this.menu, body);
		slot = new ProgressOverlay(context);
	}

	public void releaseResources() {
		clearList();
		if (body != null) {
			GameUtils.releasePlayer(body);
			body = null;
		}
		if (slot != null) {
            GameUtils.releaseOverlay(slot);
            slot = null;
        }
		super.releaseResources();
	}

	public final boolean isActive() {
		// Reports inactive while event code 2 is pending on the input, the same test canExit uses.
		return super.isActive() && !Engine.hasEvent((byte) 2, input);
	}

	public final void onResume() {
		Engine.setEnabled(false, menu.highlight);
		if (body.active) {
            Engine.setEnabled(false, body.header);
        }
		super.onResume();
	}

	public final boolean canExit() {
		return super.canExit() && !Engine.hasEvent((byte) 2, input);
	}

	public final void onPause() {
		super.onPause();
		Engine.stopPlayer(body);
		Engine.stopOverlay(slot);
		GameUtils.removeActor((Actor) slot);
	}

}
