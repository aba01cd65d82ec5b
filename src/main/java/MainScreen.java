/**
 * Top-level menu; selection records which sub-screen was last opened through onCommand.
 */
public final class MainScreen extends ListPanel {
    /**
     * Nonzero while a sub-screen is open. onCommand sets 5 for -27, 7 for -24, 6 for -20, 4 for
     * -19, 1 for 34, 3 for 12, 2 for 35 and 8 for 31 or 37. Setting it back to 0 lets activate
     * re-enable the menu and lets tick run the idle countdown.
     */
    public int selection;
    /**
     * While set, activate closes it through GameMain, event 1 disposes it instead of the panel,
     * and tick holds back the panel.
     */
    public Screen overlay;
    /**
     * Counts down by each tick's delta while selection is 0, and restarts at 30000 on any
     * dispatched event or on expiry.
     */
    public int idleTimer = 30000;
    public Block highlight;
    public Screen panel;

    public final void onStart() {
        super.onStart();
        AbstractEffect effect = (AbstractEffect) GameUtil.getObject(3, GameUtil.createParams(1409067));
        Platform.attachEffect(highlight, effect.target, effect);
        Util.schedule(effect, 0, 1074, list);
    }

    public final void onKeyPress(int delay) {
        super.onKeyPress(delay);
        AbstractEffect effect = (AbstractEffect) GameUtil.getObject(4, GameUtil.createParams(1409067));
        Platform.attachEffect(highlight, effect.target, effect);
        Util.schedule(effect, 0, 200, list);
    }

    public final void activate() {
        // An open overlay takes priority and is only closed. With a sub-screen selected, the panel
        // is refreshed and the menu made inactive. Only at selection 0 does the base activation
        // run and the menu become active.
        if (overlay != null) {
            ((GameMain) Platform.context.app).closeOverlay();
            return;
        }

        if (selection != 0) {
            panel.refresh();
            Engine.setActive(false, menu);
            return;
        }

        super.activate();
        Engine.setActive(true, menu);
    }

    public final void releaseResources() {
        if (panel != null) {
            panel.dispose();
            panel = null;
        }

        if (overlay != null) {
            overlay.dispose();
            overlay = null;
        }

        if (ticker != null) {
            Platform.context.app.scheduler.remove(ticker);
        }

        super.releaseResources();
    }

    public final int getRows() {
        return super.getRows() + 1;
    }

    public final int getKind() {
        return super.getKind() + 1;
    }

    /**
     * Never below 200: a base value of 150 gives 200, while 260 stays 260.
     */
    public final int startX() {
        int value;
        if (200 > (value = super.startX())) {
            value = 200;
        }

        return value;
    }

    public final int startY() {
        int value;
        if (200 > (value = super.startY())) {
            value = 200;
        }

        return value;
    }

    public final boolean isItemEnabled(int command) {
        if (command == 0) {
            return Toolbox.isUnlocked(1, ((GameMain) Platform.context.app).world.input.unlocks);
        }

        if (command == 1) {
            return Toolbox.isUnlocked(1, ((GameMain) Platform.context.app).world.input.unlocks);
        }

        return super.isItemEnabled(command);
    }

    public final void refreshSlots() {
        // Slots 3, 2, 4 and 0 are refreshed in that order, and slot 1 is not touched.
        Toolbox.refreshSlot(3, ((GameMain) Platform.context.app).world.input);
        Toolbox.refreshSlot(2, ((GameMain) Platform.context.app).world.input);
        Toolbox.refreshSlot(4, ((GameMain) Platform.context.app).world.input);
        Toolbox.refreshSlot(0, ((GameMain) Platform.context.app).world.input);
    }

    public final void onLayout2() {
        super.onLayout2();
        int extras;
        if (((GameMain) Platform.context.app).world.input.impl != 0) {
            extras = 1;
        } else {
            extras = 0;
        }

        if (extras == 0) {
            // Hide the entry with id -42 and move the rows below it up by one
            Menu3 list = this.menu;
            int index = Engine.findItem(this.menu, -42);
            Engine.setActive(false, Engine.labelAt(index, list));
            Toolbox.setVisible(false, Toolbox.childAt(index, list));
            int count = list.itemCount;
            short rowHeight = Toolbox.childAt(index, list).height;

            // Each later item moves one index down and is placed at its new index times the
            // removed row's height. With 20-high rows, the item at 3 goes to index 2 at y 40. All
            // rows are taken to share that height.
            for (; index < count - 1; index++) {
                Drawable2 next = Toolbox.childAt(index + 1, list);
                list.items[index] = next;
                Toolbox.setPosition((short) 0, (short) (index * rowHeight), Toolbox.childAt(index, list));
            }

            // The last array slot still holds the moved item but now lies past itemCount.
            list.itemCount = count - 1;
            Engine.refreshMenu(list);
            GameUtils.layoutList(list);
        }

    }

    public final void tick(int time, int delta) {
        super.tick(time, delta);
        // A ready panel with no parent yet and no overlay open is initialised, started, added to
        // root and then shown, in that order, since Screen.onShow reads the widgets init fetched.
        if (panel != null && Platform.isReady(panel) && panel.parent == null && overlay == null) {
            panel.init();
            panel.start();
            root.add(panel);
            if (this.selection == 1) {
                // Selection 1, opened by command 34, is an ItemScreen whose board is moved to the
                // saved progress level.
                Engine.select(Toolbox.progress().level, false, false, true, ((ItemScreen) panel).board);
            }

            panel.onShow();
        }

        if (this.selection == 0) {
            idleTimer -= delta;
            // At 50 per tick the countdown expires on the 600th tick, which dispatches 71 to the
            // world screens and stops the ticker.
            if (idleTimer <= 0) {
                idleTimer = 30000;
                Engine.dispatch(71, ((GameMain) Platform.context.app).world.screens);
                Platform.context.app.scheduler.remove(ticker);
            }
        }

    }

    public final boolean dispatchEvent(Drawable2 source, int event, int value) {
        idleTimer = 30000;
        boolean handled = false;
        // Event 1 disposes the overlay if one is open, otherwise the panel, and counts as handled.
        if (event == 1) {
            if (overlay == null) {
                panel.dispose();
                panel = null;
            } else {
                overlay.dispose();
                overlay = null;
            }

            handled = true;
        }

        if (!handled && !super.dispatchEvent(source, event, value)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean onCommand(int key) {
        boolean handled = false;
        switch (key) {
            case -27:
                handled = Platform.openScreen((byte) 5, (byte) 0, this);
                this.selection = 5;
                break;
            case -24:
                handled = Platform.openScreen((byte) 4, (byte) 0, this);
                this.selection = 7;
                break;
            case -20:
                handled = Platform.openScreen((byte) 1, (byte) 0, this);
                this.selection = 6;
                break;
            case -19:
                handled = Platform.openScreen((byte) 0, (byte) 0, this);
                this.selection = 4;
                break;
            case -15:
                Platform.dismiss(panel);
                break;
            case 4:
                // Going back from selection 5 reopens screen 0 as selection 4. From any other
                // selection it dismisses the panel, restores both soft keys and returns to
                // selection 0.
                if (this.selection == 5) {
                    this.selection = 4;
                    handled = Platform.openScreen((byte) 0, (byte) 0, this);
                    break;
                }

                this.selection = 0;
                Platform.dismiss(panel);
                Context2.setSoftKey(0, -10, leftSoftkey);
                Context2.setSoftKey(2, -24, rightSoftkey);
                handled = true;
                break;
            case 12: {
                this.selection = 3;
                handled = true;
                Flags session = ((GameMain) Platform.context.app).world.flags;
                // A pending run that is not completed turns command 12 into 37, which dismisses
                // the panel and dispatches 8. Otherwise screen 2 opens and the session is marked
                // started.
                if (!session.completed && session.pending) {
                    handled = onCommand(37);
                    break;
                }

                Platform.openScreen((byte) 2, (byte) 0, this);
                session.started = true;
                break;
            }
            case 31:
            case 37: {
                this.selection = 8;
                GameMain app = (GameMain) Platform.context.app;
                Flags session = app.world.flags;
                // Only a started session is marked pending, so later 12 commands reroute to 37
                // until completed is set.
                if (session.started) {
                    session.pending = true;
                }

                Platform.dismiss(panel);
                Engine.dispatch(8, app.world.screens);
                handled = true;
                break;
            }
            case 34:
                Context2.setSoftKey(0, -10, leftSoftkey);
                Context2.setSoftKey(2, -24, rightSoftkey);
                handled = Platform.openScreen((byte) 3, (byte) 0, this);
                this.selection = 1;
                break;
            case 35: {
                this.selection = 2;
                Flags session = ((GameMain) Platform.context.app).world.flags;
                // Reads the level picked on the ItemScreen board, resets the session to round 4
                // with nothing cleared, saves the level to progress and runs 12. Selection ends at
                // 3, or at 8 when 12 reroutes.
                int id = ((ItemScreen) panel).board.selected;
                Util.reset((byte) 0, session);
                session.cleared = 0;
                session.round = 4;
                session.levelId = id;
                Toolbox.progress().level = id;
                handled = onCommand(12);
                break;
            }
            default:
                break;
        }

        // Unhandled keys go to the open panel and then to the base class; true means one of the
        // three handled the key.
        if (!handled && panel != null) {
            handled = panel.onKey(key);
        }

        if (!handled && !super.onCommand(key)) {
            return false;
        }

        return true;
    }

    public MainScreen(int screenId, int resourceId) {
        super(screenId, resourceId);
        this.selection = 0;
    }

    public final void setup() {
        super.setup();
        GameMain app = (GameMain) Platform.context.app;
        // Clearing started here means command 31 or 37 marks nothing pending until 12 opens screen
        // 2 again.
        app.world.flags.started = false;
        Blinker sequencer = app.world.blinker;
        // A running sequence is stopped, and the state is cleared either way.
        if (sequencer.running) {
            Platform.stopTrack(sequencer);
        }
        sequencer.running = false;

        Platform.context.app.scheduler.add(ticker);
        // The block that onStart and onKeyPress animate is the first child of root's first child.
        highlight = (Block) ((Widget) root.childAt(0)).childAt(0);
        Context2.setSoftKey(0, -10, leftSoftkey);
        Context2.setSoftKey(2, -24, rightSoftkey);
        this.selection = 0;
    }
}
