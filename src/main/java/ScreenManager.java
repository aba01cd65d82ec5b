/**
 * Runs screen changes one step per update, using a state number kept on each Context2. previous is
 * the screen leaving, next the one arriving, current the active one, and pending holds a request
 * made while a change is under way. A leaving screen goes through states 6, 7, 8, 2 and 9 and is
 * unloaded back to 0. An arriving one goes from 0 to 1 or 4, then 2, 3, 4, 5 and 6. The transition
 * proxy is added to the session scheduler whenever this manager is not listening, which keeps
 * update running.
 */
public final class ScreenManager extends BaseView {
	public ScreenManager() {
		this.busy = false;
		this.current = null;
		this.previous = null;
		this.next = null;
		this.pending = null;
		this.transition = new ViewProxy();
		this.transition.delegate = this;
	}

	public final void update(int time, int step) {
		GameMain game = (GameMain)Platform.runtime.session;
		Cursor cursor = game.world.cursor;
		// Move the screen being closed through its exit states
		if (this.previous != null) {
			Context2 closing = this.previous;
			// A screen still active (state 6) begins its exit and reaches state 7 in the same
			// update.
			if (closing.state == 6) {
				closing.beginExit(0);
				closing.onExit();
				closing.state = 7;
			}

			exitCheck: {
				// The exit finishes only when the cursor's asset is missing or not loaded, or when
				// its first item's screen is not the session; otherwise the screen waits in state
				// 7.
				if (closing.state == 7 && closing.isExitDone()) {
					Asset overlay = cursor.asset;
					boolean overlayLoaded = overlay != null && Util.isLoaded(overlay);
					boolean overlayOwned;
					if (!overlayLoaded) {
						overlayOwned = false;
					} else {
						overlayOwned = ((Widget2)Platform.getItem(0, cursor.asset.record)).screen == (GameMain)Platform.runtime.session;
					}

					if (!overlayOwned) {
						Platform.setBusy(true, cursor);
						// Screens of type 2 or 8 that carry a result insert it into widget 111 of
						// the loaded record before they leave.
						if (Util.hasType(2, closing) || Util.hasType(8, closing)) {
							if (closing.result != null) {
								Widget2 widget = Util.findWidget(Util.loadRecord(1245222), 111);
								Util.insert(widget, closing.result, widget.screen);
							}
						}

						closing.state = 8;
						// The break skips the state 8 step, so restart happens on the next update.
						break exitCheck;
					}
				}

				if (closing.state == 8) {
					closing.restart();
					closing.state = 2;
				}
			}

			// The screen stays in state 2 until fade(1) returns true.
			if (closing.state == 2 && closing.fade(1)) {
				closing.state = 9;
			}

			if (closing.state == 9) {
				Context2 done = this.previous;
				if (done.root != null) {
					Util.setRoot((Widget)null, (Widget2)done.root);
				}

				done.unload();
				done.state = 0;
				done.root = null;
				this.previous = null;
				// the keys no longer go to a widget of the screen that went
				if (game.focus != null && !Engine.isTarget(game.focus, game)) {
					game.clearFocus();
				}
				closing = null;
				ResourceBank registry = game.world.resources;

				// Release level-bound assets that belong to another level
				for(int slot = 0; slot < 91; ++slot) {
					Asset asset = registry.tiles[slot];
					if (asset != null && asset.record != null && Util.isLoaded(asset)) {
						boolean stale = false;
						// An asset counts as stale only when flag 0x4000 is set and the field
						// Util.extractBits takes from its flags differs from
						// Platform.getLevelId().
						if ((asset.flags & 0x4000) != 0 && (short)Util.extractBits(asset.flags, 16711680, 16) != Platform.getLevelId()) {
							stale = true;
						}

						if (stale) {
							Platform.unloadAsset(asset);
						}
					}
				}
			}

			// A request made during the close becomes next only once the leaving screen is gone.
			if (closing == null && this.pending != null) {
				this.next = this.pending;
				this.pending = null;
			}
		}

		// Load and show the next screen once nothing is closing
		if (this.next != null) {
			boolean closingActive = this.previous != null;
			// A screen the current one holds in next (the tips screen loading the play screen)
			// waits until the current one lets it in.
			closingActive |= this.current != null;
			if (!closingActive) {
				Context2 incoming = this.next;
				// Resources are prepared with the registry locked, and its previous lock state is
				// restored afterwards.
				if (incoming.state == 0) {
					ResourceBank registry = game.world.resources;
					boolean wasLocked = registry.locked;
					registry.locked = true;
					Counter2 counter = ((GameMain)Platform.runtime.session).world.counter;
					// Screens of type 1, 2 or 4 preload shared assets. Counter bits 1 and 2 mark
					// which groups are done so each runs once; other types call Util.reset on the
					// counter instead.
					if (!Util.hasType(2, incoming) && !Util.hasType(1, incoming) && !Util.hasType(4, incoming)) {
						Util.reset(counter);
					} else {
						if ((counter.count & 1) == 0) {
							ResourceBank preloadRegistry = ((GameMain)Platform.runtime.session).world.resources;
							Util.preload(-2144468905, preloadRegistry);
							Util.preload(2818134, preloadRegistry);
							Util.preload(1245222, preloadRegistry);
							counter.count |= 1;
						}

						if ((counter.count & 2) == 0) {
							ResourceBank preloadRegistry = ((GameMain)Platform.runtime.session).world.resources;
							Util.preload(-2144337832, preloadRegistry);
							Util.preload(491535, preloadRegistry);
							counter.count |= 2;
						}

						GameMain session = (GameMain)Platform.runtime.session;
						Asset asset = Util.loadAsset(1245222);
						if (!Util.hasSlot((byte)0, session.world.dialog)) {
							Util.fillSlot(asset.record, (byte)0, 125, 1, session.world.dialog);
						}

						Platform.retain(asset);
					}

					Meter meter = ((GameMain)Platform.runtime.session).world.meter;
					// The meter gets mode 3 for types 2, 4 or 8, otherwise mode 2 for type 16,
					// otherwise mode 4.
					if (!Util.hasType(2, incoming) && !Util.hasType(4, incoming) && !Util.hasType(8, incoming)) {
						if (Util.hasType(16, incoming)) {
							Platform.setMeterMode(2, meter);
						} else {
							Platform.setMeterMode(4, meter);
						}
					} else {
						Platform.setMeterMode(3, meter);
					}

					// An already loaded screen goes straight to state 4 and is shown in this same
					// update, skipping the fade and build steps.
					if (incoming.isLoaded()) {
						incoming.state = 4;
					} else {
						incoming.load();
						incoming.state = 1;
					}

					registry.locked = wasLocked;
					incoming.restart();
				}

				if (incoming.state == 1 && incoming.isLoaded()) {
					incoming.state = 2;
				}

				// Only one of states 2 to 5 advances per update because of the else chain. A
				// screen in state 0 or 1 can still reach 2 or 4 first within the same update.
				if (incoming.state == 2 && incoming.fade(0)) {
					incoming.state = 3;
				} else if (incoming.state == 3) {
					incoming.build();
					incoming.setup();
					incoming.state = 4;
				} else if (incoming.state == 4) {
					GameMain session = (GameMain)Platform.runtime.session;
					if (incoming.root != null) {
						Util.setRoot((Widget)session, (Widget2)incoming.root);
					}

					incoming.show();
					Platform.setBusy(false, cursor);
					incoming.state = 5;
					incoming.startFadeIn();
				} else if (incoming.state == 5 && incoming.isShown()) {
					incoming.activate();
					// Pressed-key state and the kernel event count are cleared so input from
					// before activation does not reach the new screen.
					Util.clear(game.world.input.pressed, 0, 29);
					Kernel.eventCount = 0;
					this.current = incoming;
					this.next = null;
					incoming.state = 6;
					// A request made while this screen was arriving is queued behind it, and start
					// is not called in that case.
					if (this.pending != null) {
						Platform.queue(this.pending, incoming, this);
						this.pending = null;
					} else {
						incoming.start();
					}
				}
			}
		}

		if (!Platform.isListening(this)) {
			Platform.runtime.session.scheduler.add(this.transition);
		}
	}

	/**
	 * Opens screen: the current one leaves first, and a screen that is still on its way in is
	 * let in before this one replaces it.
	 */
	public final void show(Context2 screen) {
		if (screen == null) {
			return;
		}
		// While a screen is leaving or arriving, the request waits in pending; a later request in
		// that time replaces it.
		if (this.next != null || this.previous != null) {
			this.pending = screen;
		} else {
			Platform.queue(screen, this.current, this);
		}
		if (!Platform.isListening(this)) {
			Platform.runtime.session.scheduler.add(this.transition);
		}
	}

	/**
	 * Key events for the screens (-119 down, -120 repeated, -121 up, with the key id): only the
	 * current screen takes them, and none while screens change.
	 */
	public final boolean onKey(Widget2 source, int event, int key) {
		Context2 screen = this.current;
		// Keys are refused while no screen is active in state 6 or while one is leaving.
		if (screen == null || screen.state != 6 || this.previous != null) {
			return false;
		}
		if (event == -119 || event == -120) {
			return screen.isKeyHeld(key);
		}
		if (event == -121) {
			return screen.isSoftKey(key);
		}
		// Any other event goes to dispatchEvent with no drawable source.
		return screen.dispatchEvent((Drawable2)null, event, key);
	}

	public Context2 previous;
	public Context2 next;
	public Context2 current;
	public ViewProxy transition;
	public Context2 pending;
	public boolean busy;
}
