/**
 * Top-level menu; selection records which sub-screen was last opened through onKey.
 */
public final class MainScreen extends MenuContext {
    public int selection;
    public Screen overlay;
    /**
     * Idle time in milliseconds before event 71 is posted from the top menu.
     */
    public int idleTimer = 30000;
    public Block highlight;
    public Screen panel;

    public final void onEnterPlay() {
        super.onEnterPlay();
        AbstractEffect effect = Platform.createEffect(Util.getRecord(1409067), 3);
        Platform.addEffect(highlight, effect.target, effect);
        Util.schedule(effect, 0, 1074, segments);
    }

    public final void onLoad(int start) {
        super.onLoad(start);
        AbstractEffect effect = Platform.createEffect(Util.getRecord(1409067), 4);
        Platform.addEffect(highlight, effect.target, effect);
        Util.schedule(effect, 0, 200, segments);
    }

    /**
     * An open overlay takes the back action first, then an open panel, and only then the base
     * menu.
     */
    public final void onBack() {
        if (overlay != null) {
            ((GameApp) Platform.context.app).invalidate();
            return;
        }

        if (selection != 0) {
            panel.refresh();
            Platform.setVisible(false, content);
            return;
        }

        super.onBack();
        Platform.setVisible(true, content);
    }

    public final void onStop() {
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

        super.onStop();
    }

    /**
     * These add one row and one column to the base layout.
     */
    public final int rows() {
        return super.rows() + 1;
    }

    public final int cols() {
        return super.cols() + 1;
    }

    /**
     * The width never drops below 200; height below does the same.
     */
    public final int width() {
        int value;
        if (200 > (value = super.width())) {
            value = 200;
        }

        return value;
    }

    public final int height() {
        int value;
        if (200 > (value = super.height())) {
            value = 200;
        }

        return value;
    }

    /**
     * Commands 0 and 1 are enabled by the same key state bit.
     */
    public final boolean isEnabled(int command) {
        if (command == 0) {
            return Platform.isBitSet(1, ((GameApp) Platform.context.app).game.keys.state);
        }

        if (command == 1) {
            return Platform.isBitSet(1, ((GameApp) Platform.context.app).game.keys.state);
        }

        return super.isEnabled(command);
    }

    public final void bindKeys() {
        Util.bindKey(3, ((GameApp) Platform.context.app).game.keys);
        Util.bindKey(2, ((GameApp) Platform.context.app).game.keys);
        Util.bindKey(4, ((GameApp) Platform.context.app).game.keys);
        Util.bindKey(0, ((GameApp) Platform.context.app).game.keys);
    }

    public final void layout() {
        super.layout();
        int extras;
        if (((GameApp) Platform.context.app).game.settings.mode != 0) {
            extras = 1;
        } else {
            extras = 0;
        }

        // In mode 0 the entry with id -42 is hidden and removed from the list.
        if (extras == 0) {
            // Hide the entry with id -42 and move the rows below it up by one
            ItemList list = this.menuList;
            int index = Util.findIndex(this.menuList, -42);
            Platform.setVisible(false, Platform.getLabel(index, list));
            Platform.setActive(false, Util.getItem(index, list));
            int count = list.count;
            short rowHeight = Util.getItem(index, list).height;

            // Each following row shifts up one slot and is placed at index * rowHeight, assuming
            // all rows have equal height.
            for (; index < count - 1; index++) {
                Widget2 next = Util.getItem(index + 1, list);
                list.items[index] = next;
                Platform.setPosition((short) 0, (short) (index * rowHeight), Util.getItem(index, list));
            }

            // After the shift the last slot holds a duplicate, so the count drops by one.
            list.count = count - 1;
            Platform.layout(list);
            list.rebuild();
        }

    }

    public final void onResize(int time, int delta) {
        super.onResize(time, delta);
        // The panel is attached only after it has loaded and only while no overlay is open.
        if (panel != null && Platform.isReady(panel) && panel.parent == null && overlay == null) {
            panel.init();
            panel.start();
            Platform.addChild(root, panel);
            if (this.selection == 1) {
                Util.submit(Util.getScores().selectedId, false, false, true, ((SelectionScreen) panel).selection);
            }

            panel.onShow();
        }

        // The idle countdown runs only on the top menu; when it fires it restarts at 30000 and
        // stops the ticker.
        if (this.selection == 0) {
            idleTimer -= delta;
            if (idleTimer <= 0) {
                idleTimer = 30000;
                Util.post(71, ((GameApp) Platform.context.app).game.events);
                Platform.context.app.scheduler.remove(ticker);
            }
        }

    }

    /**
     * Any pointer event resets the idle timer; event 1 closes the overlay if present, otherwise
     * the panel.
     */
    public final boolean onPointer(Widget2 source, int event, int value) {
        idleTimer = 30000;
        boolean handled = false;
        if (event == 1) {
            if (overlay == null) {
                // Event 1 assumes a panel is open when there is no overlay.
                panel.dispose();
                panel = null;
            } else {
                overlay.dispose();
                overlay = null;
            }

            handled = true;
        }

        if (!handled && !super.onPointer(source, event, value)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean onKey(int key) {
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
                if (this.selection == 5) {
                    this.selection = 4;
                    handled = Platform.openScreen((byte) 0, (byte) 0, this);
                    break;
                }

                this.selection = 0;
                Platform.dismiss(panel);
                Platform.setSoftKey(0, -10, leftSoftKey);
                Platform.setSoftKey(2, -24, rightSoftKey);
                handled = true;
                break;
            case 12: {
                this.selection = 3;
                handled = true;
                Session session = ((GameApp) Platform.context.app).game.session;
                // A session that was skipped and not completed goes straight to the exit path (key
                // 37).
                if (!session.completed && session.skipped) {
                    handled = onKey(37);
                    break;
                }

                Platform.openScreen((byte) 2, (byte) 0, this);
                session.pending = true;
                break;
            }
            case 31:
            case 37: {
                this.selection = 8;
                GameApp app = (GameApp) Platform.context.app;
                Session session = app.game.session;
                if (session.pending) {
                    session.skipped = true;
                }

                Platform.dismiss(panel);
                Util.post(8, app.game.events);
                handled = true;
                break;
            }
            case 34:
                Platform.setSoftKey(0, -10, leftSoftKey);
                Platform.setSoftKey(2, -24, rightSoftKey);
                handled = Platform.openScreen((byte) 3, (byte) 0, this);
                this.selection = 1;
                break;
            // Starts the level chosen in the selection panel: resets the session at stage 4, then
            // continues through key 12.
            case 35: {
                this.selection = 2;
                Session session = ((GameApp) Platform.context.app).game.session;
                int id = ((SelectionScreen) panel).selection.id;
                Util.reset((byte) 0, session);
                session.progress = 0;
                session.stage = 4;
                session.levelId = id;
                Util.getScores().selectedId = id;
                handled = onKey(12);
                break;
            }
            default:
                break;
        }

        // Keys not handled here go to the panel, then to the base class.
        if (!handled && panel != null) {
            handled = panel.onKey(key);
        }

        if (!handled && !super.onKey(key)) {
            return false;
        }

        return true;
    }

    public MainScreen(int id, int style) {
        super(id, style);
        this.selection = 0;
    }

    /**
     * Restores the top menu state: it restarts the ticker, re-finds the highlight block and sets
     * selection back to 0.
     */
    public final void onHide() {
        super.onHide();
        GameApp app = (GameApp) Platform.context.app;
        app.game.session.pending = false;
        Sequencer sequencer = app.game.sequencer;
        // The state is cleared before the check, so the stop branch below does not run.
        sequencer.state = 0;
        if (sequencer.state == 1) {
            Platform.stopTrack(sequencer.track);
        }

        Platform.context.app.scheduler.add(ticker);
        highlight = (Block) Util.childAt(0, (Widget) Util.childAt(0, root));
        Platform.setSoftKey(0, -10, leftSoftKey);
        Platform.setSoftKey(2, -24, rightSoftKey);
        this.selection = 0;
    }
}
