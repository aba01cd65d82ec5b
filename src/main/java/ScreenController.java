/**
 * Moves between sub-screens, tracked by a mode number. onInput opens a screen through
 * Platform.openScreen and records the new mode: 1 for the group panel, 2 and 3 for slot screens, 6
 * for the list and 7 for the player view. update shows the secondary screen once it is ready and
 * restores saved list positions in modes 1 and 6. destroy disposes the secondary before the
 * primary, while onKey event 1 disposes only the top one.
 */
public final class ScreenController extends ScreenBase {
	public ScreenController(int id, int resourceId) {
		super(id, resourceId);
		this.mode = 0;
	}

	public final void destroy() {
		if (this.secondary != null) {
			this.secondary.dispose();
			this.secondary = null;
		}

		if (this.primary != null) {
			this.primary.dispose();
			this.primary = null;
		}

		super.destroy();
	}

	public final void init() {
		// With a primary open, init only refreshes the session. In a sub-mode it refreshes the
		// secondary and hides the background. Only in mode 0 does the base init run and the
		// background show.
		if (this.primary != null) {
			Platform.runtime.session.refresh();
			return;
		}

		if (this.mode != 0) {
			this.secondary.refresh();
			Platform.setVisible(false, this.background);
			return;
		}

		super.init();
		Platform.setVisible(true, this.background);
	}

	public final void update(int time, int step) {
		super.update(time, step);
		// The secondary is set up on an update where no primary is open and Platform.isReady
		// reports it ready. It is initialised, started, added to the container and then shown.
		if (this.primary == null && this.secondary != null && Platform.isReady(this.secondary)) {
			Platform.runtime.session.scheduler.add(this.keyListener);
			this.secondary.init();
			this.secondary.start();
			Platform.addScreen(this.container, this.secondary);
			if (this.mode != 0) {
				// savedState holds the state machine's state whenever the screen opens in a
				// sub-mode.
				this.savedState = this.stateMachine.state;
			}

			this.secondary.onShow();
			// Back in mode 1, the group panel gets its scroll position and current row back from
			// previousKey and lastCode, then the owner receives event -111. Mode 6 restores only
			// the list's row.
			if (this.mode == 1) {
				Util.restore(this.previousKey, false, false, true, ((PanelGroup)this.secondary).selection);
				PanelGroup group = (PanelGroup)this.secondary;
				Util.restore(this.lastCode, true, false, true, (Animation)group.menu);
				if (group.owner != null) {
					group.owner.onKey(group.menu, -111, 0);
					return;
				}
			} else if (this.mode == 6) {
				ListScreen list = (ListScreen)this.secondary;
				Util.restore(this.lastCode, true, false, true, (Animation)list.menu);
				if (list.owner != null) {
					list.owner.onKey(list.menu, -111, 0);
				}
			}
		}
	}

	public final boolean onKey(Widget2 source, int event, int value) {
		boolean handled = false;
		// Event 1 disposes the top screen, primary if present, otherwise secondary.
		if (event == 1) {
			if (this.primary == null) {
				this.secondary.dispose();
				this.secondary = null;
			} else {
				this.primary.dispose();
				this.primary = null;
			}

			handled = true;
		}

		// Returns true when event 1 was handled here or when the base onKey handles the event.
		if (!handled && !super.onKey(source, event, value)) {
			return false;
		}

		return true;
	}

	public final boolean onInput(int command) {
		boolean handled = false;
		// From mode 0, commands 65, 68, 69 and 70 open screens 0, 3, 4 and 5 and set modes 1, 4, 5
		// and 6. The mode changes whatever openScreen returns.
		if (this.mode == 0) {
			switch(command) {
				case 65:
					handled = Platform.openScreen((byte)0, this);
					this.mode = 1;
					break;
				case 68:
					handled = Platform.openScreen((byte)3, this);
					this.mode = 4;
					break;
				case 69:
					handled = Platform.openScreen((byte)4, this);
					this.mode = 5;
					break;
				case 70:
					handled = Platform.openScreen((byte)5, this);
					this.mode = 6;
					break;
				default:
					break;
			}
		} else if (this.mode == 1) {
			switch(command) {
				case 66: {
					// The row and scroll position are read before openScreen, because afterwards
					// secondary is cast as the new SlotScreen. They are used when mode 1 is shown
					// again.
					this.lastCode = ((Animation)((PanelGroup)this.secondary).menu).current;
					this.previousKey = ((PanelGroup)this.secondary).selection.position;
					byte selected = (byte)this.lastCode;
					handled = Platform.openScreen((byte)1, this);
					((SlotScreen)this.secondary).selectedSlot = selected;
					this.mode = 2;
					break;
				}
				case 67: {
					this.lastCode = ((Animation)((PanelGroup)this.secondary).menu).current;
					this.previousKey = ((PanelGroup)this.secondary).selection.position;
					byte selected = (byte)this.lastCode;
					handled = Platform.openScreen((byte)2, this);
					((SlotScreen)this.secondary).selectedSlot = selected;
					this.mode = 3;
					break;
				}
				default:
					break;
			}
		} else if (this.mode == 6) {
			// Command 28 in the list opens the player view for the current row.
			if (command == 28) {
				this.lastCode = ((Animation)((ListScreen)this.secondary).menu).current;
				int selected = this.lastCode;
				handled = Platform.openScreen((byte)6, this);
				((PlayerView)this.secondary).index = selected;
				this.mode = 7;
			}
		} else if (this.mode != 2 && this.mode != 3) {
			// Command 4 steps back one level: from 7 to the list (6), and from 2 or 3 to the group
			// panel (1).
			if (this.mode == 7 && command == 4) {
				handled = Platform.openScreen((byte)5, this);
				this.mode = 6;
			}
		} else if (command == 4) {
			handled = Platform.openScreen((byte)0, this);
			this.mode = 1;
		}

		// Command 4 that did not step back closes the controller. Other unhandled commands go to
		// the base class.
		if (!handled && command == 4) {
			Util.close(this);
			handled = true;
		}

		if (!handled && !super.onInput(command)) {
			return false;
		}

		return true;
	}

	public final void dispose() {
		super.dispose();
		Util.close(this);
	}

	public int previousKey;
	public Screen primary;
	public Screen secondary;
	public int mode;
	public int lastCode;
}
