/**
 * A menu screen that animates a sprite and opens subpanels, with mode recording which one is up.
 * setup finds the sprite in the layer tree, resets mode and the shared started flag, and sets the
 * softkeys. onCommand opens panels through Engine.showPanel and sets mode. tick waits for the
 * dialog to finish loading and then attaches it, once. activate sends activation to the overlay,
 * the dialog or the list, depending on that state. handleItem and releaseResources dispose of the
 * dialog and the overlay.
 */
public final class StageScreen extends ListPanel{
	public Actor3 sprite;
	public Stage overlay;
	public Stage dialog;
	public int mode = 0;
	public final void onStart() {
		super.onStart();

		// Clip 3 of this resource is bound to the sprite, so setup must already have filled
		// sprite; onKeyPress plays clip 4 of the same resource.
		Motion motion = Engine.loadMotion(Toolbox.loadReader(1376298), 3);
		Toolbox.applyMotion(this.sprite, motion.track, motion);
		Engine.startMotion(motion, 0, 741, timeline);
	}

	public final void onKeyPress(int key) {
		super.onKeyPress(key);
		Motion motion = Engine.loadMotion(Toolbox.loadReader(1376298), 4);
		Toolbox.applyMotion(this.sprite, motion.track, motion);
		Engine.startMotion(motion, 0, 200, timeline);
	}
	
	public final void activate() {
		// An open overlay takes precedence: the game's closeOverlay handles activation and the
		// list is left as it is.
		if (overlay != null){
			((GameMain) Engine.host.game).closeOverlay();
		}else if (mode != 0){
			// A nonzero mode means a subpanel is up, and the dialog is dereferenced without a
			// check, so it must be set whenever mode is nonzero.
			dialog.update();
			Engine.setActive(false, listView);
		}else{
			super.activate();
			Engine.setActive(true, listView);
		}
	}

	/**
	 * The screen is refreshed (a panel over it came in or went): the selection is kept, and with
	 * an overlay or a panel up (not one on its way out) activate hands them the focus, else the
	 * list takes it again.
	 */
	public final void updatePainter() {
		if (menu != null)
			index = menu.selected;
		if (overlay != null || mode != 0 && dialog != null && dialog.state != 3) {
			activate();
		} else {
			super.updatePainter();
			Engine.setActive(true, listView);
		}
	}

	public final int getRows(){return super.getRows() + 1;}
	/**
	 * Clamps to at least 200: a base value of 150 gives 200, while 260 stays 260; startY does the
	 * same.
	 */
	public final int startX(){int base = super.startX(); return 200 > base ? 200 : base;}
	public final int startY(){int base = super.startY(); return 200 > base ? 200 : base;}

	// the first two rows share the same unlock check
	public final boolean isItemEnabled(int index) {

		if (index == 0)
			return Toolbox.isUnlocked(1, ((GameMain) Engine.host.game).world.input.unlocks);
		else if (index == 1)
			return Toolbox.isUnlocked(1, ((GameMain) Engine.host.game).world.input.unlocks);
		else
			return super.isItemEnabled(index);
	}
	public final void refreshSlots(){	
		Toolbox.refreshSlot(3, ((GameMain) Engine.host.game).world.input);
		Toolbox.refreshSlot(2, ((GameMain) Engine.host.game).world.input);
		Toolbox.refreshSlot(4, ((GameMain) Engine.host.game).world.input);
		Toolbox.refreshSlot(0, ((GameMain) Engine.host.game).world.input);
	}

	public final void onLayout2() {
		super.onLayout2();
		if (((GameMain) Engine.host.game).world.input.impl == 0){
			// hide the item with id -42 and move the following items up by one row
			int hidden = Engine.findItem(menu, -42);
			Engine.setActive(false, Engine.labelAt(hidden, menu));
			Toolbox.setVisible(false, Toolbox.childAt(hidden, menu));
			
			// Shifts every later child down one slot and places it at row i*h, using the hidden
			// child's height as the row height. For example, count 5, hidden 2 and h 20 give
			// items[2]=child3 at y 40 and items[3]=child4 at y 60, so the hidden child is
			// overwritten out of the array.
			int count = menu.itemCount;
			int i = hidden;
			int h = Toolbox.childAt(i, menu).height;
			while(i < count - 1){
				menu.items[i] = Toolbox.childAt(i + 1, menu);
				Toolbox.setPosition((short)0, (short)((i) * h), Toolbox.childAt(i, menu));

				i++;
			}

			// Dropping count by one leaves the stale last slot outside the menu before it is
			// refreshed and rebuilt.
			menu.itemCount = count - 1;
			Engine.refreshMenu(menu);			
			menu.rebuild();
		}
	}

	public final void tick(int now, int delta) {
		super.tick(now, delta);
		// show the dialog once it has finished loading
		if (dialog != null && Engine.isLoaded(dialog.resource) && dialog.parent == null && overlay == null) {
			// Unregistering the ticker stops further ticks, so the dialog is attached only once.
			Engine.unregister((Actor) ticker);
			// onShow builds the dialog's contents and onHide then fills in its state, as ItemPanel
			// shows, so the order matters.
			dialog.onShow();
			dialog.onHide();
			Toolbox.attachPanel(layer, dialog);
			// Mode 1 comes from command 34, which opens panel 3, so the dialog here is a
			// LevelPanel whose list gets the saved level.
			if (mode == 1) {
				Toolbox.selectIndex(Toolbox.progress().level, false, false, true, ((LevelPanel) dialog).list);
			}
			dialog.layout();
		}
	}

	public final void releaseResources() {
		if (dialog != null) {
			dialog.dispose();
			dialog = null;
		}
		if (overlay != null) {
			overlay.dispose();
			overlay = null;
		}
		if (ticker != null) {
			Engine.unregister((Actor) ticker);
		}
		super.releaseResources();
	}

	public final boolean handleItem(Drawable2 item, int action, int arg) {
		boolean handled = false;
		// Action 1 closes the overlay if there is one, otherwise the dialog; all other actions
		// fall through to the base class.
		if (action == 1) {
			if (overlay == null) {
				dialog.dispose();
				dialog = null;
			} else {
				overlay.dispose();
				overlay = null;
			}
			handled = true;
		}
		if (!handled && !super.handleItem(item, action, arg))
			return false;
		return true;
	}
	 
	public final boolean onCommand(int key){
		boolean processed = false;

		switch(key){
		case -27:
			processed = Engine.showPanel((byte) 5, this);
			mode = 5;
			break;
		case -24:
			processed = Engine.showPanel((byte) 4, this);
			mode = 7;
			break;
		case -20:
			processed = Engine.showPanel((byte) 1, this);
			mode = 6;
			break;
		case -19:
			processed = Engine.showPanel((byte) 0, this);
			mode = 4;
			break;
		case -15:
			Toolbox.hidePanel(dialog);
			break;
		case 4:
			// Key 4 from mode 5 steps back to panel 0 (mode 4) rather than closing.
			if (mode == 5){
				mode = 4;
				processed = Engine.showPanel((byte) 0, this);
				break;
			}
			mode = 0;
			Toolbox.hidePanel(dialog);
			Engine.setSoftkey(0, -10, leftSoftkey);
			Engine.setSoftkey(2, -24, rightSoftkey);
			processed = true;
			break;
		case 12:
		{
			mode = 3;
			processed = true;
			Flags flags = ((GameMain) Engine.host.game).world.flags;
			// While a session is pending and not completed, command 12 is rerouted to 37, so mode
			// ends as 8 instead of 3.
			if (!flags.completed && flags.pending){
				processed = onCommand(37);
				break;
			}
			Engine.showPanel((byte) 2, this);
			flags.started = true;
			break;
		}
		case 31:
		case 37:
		{
			mode = 8;
			GameMain game = (GameMain) Engine.host.game;
			Flags flags = game.world.flags;
			// Only a started session is marked pending, which later makes command 12 take the
			// rerouted path.
			if (flags.started){
				flags.pending = true;
			}
			Toolbox.hidePanel(dialog);
			Engine.dispatch(8, game.world.screens);
			processed = true;
			break;
		}
		case 34:
			Engine.setSoftkey(0, -10, leftSoftkey);
			Engine.setSoftkey(2, -24, rightSoftkey);
			processed = Engine.showPanel((byte) 3, this);
			mode = 1;
			break;
		case 35:
		{
			mode = 2;
			Flags flags = ((GameMain) Engine.host.game).world.flags;
			// Stores the LevelPanel's selected level in the flags and in progress, clears cleared
			// and round, then chains into command 12.
			int level = ((LevelPanel) dialog).list.selected;
			flags.cleared = 0;
			flags.round = 0;
			flags.levelId = level;
			Toolbox.progress().level = level;
			processed = onCommand(12);
			break;
		}
		default:
			break;
		}
		// An unhandled key is offered to the dialog first and then to the base class.
		if (!processed && dialog != null){
			processed = dialog.consumesKey(key);
		}
		if (!processed && !super.onCommand(key))
			return false;
		return true;
	}

	public final void setup() {
		super.setup();
		((GameMain) Engine.host.game).world.flags.started = false;
		// The sprite is the first child of the layer's first child.
		sprite = (Actor3)Toolbox.childAt(0, (Actor2)Toolbox.childAt(0, layer));
		Engine.setSoftkey(0, -10, leftSoftkey);
		Engine.setSoftkey(2, -24, rightSoftkey);
		mode = 0;
	}

	public StageScreen(int screenId, int resourceId){
		super(screenId, resourceId);
	}
	public final int getKind() {return super.getKind() + 1;}
}
