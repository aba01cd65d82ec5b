// Represents a single playable board scene (level) with logic and navigation
public final class BoardScene extends Scene {
    public MeterBase controls;
    public boolean locked;
    public Overlay overlay;
    public ActorState settings;
    public GridCell background;
    public AudioPlayer audioPlayer;
    public MeterBase sequencer;
    /**
     * Read from the game context when the scene is built and saved back in dispose.
     */
    public Settings options = ((GameMain) GameData.app.game).world.context.options;
    public ActiveScene subScene;
    /**
     * handlePointer uses savedState when it is non-zero and targetState otherwise; targetState
     * also steers onUpdateInput and the state chosen after state 8.
     */
    public byte targetState = 0;
    public byte savedState = 0;
    /**
     * Current scene state; handleKeyAction switches on it every tick, and key handling is active
     * only in state 3.
     */
    public byte state = 0;
    /**
     * Starts true in the constructor; state 1 clears it when the level reloads and state 2 sets it
     * once the loader has finished.
     */
    public boolean loaded;
    public GridCell[] cells;
    public ButtonGroup buttons;
    /**
     * Index -1 means there is no key to replay; onEnterScene replays its key, and state 4 restarts
     * it from index 0.
     */
    public Counter keyCounter;
    public boolean inputActive;
    /**
     * Holds pendingKey, heldKey and repeatDelay, which drive key repeat in state 3.
     */
    public Selection selection;
    /**
     * Set while the level phase is 0; handleKeyAction clears it and sends -18 once the phase moves
     * on.
     */
    public boolean resumePending;
    public ActiveScene overlayScene;
    public boolean needsRedraw = true;
    public Meter meter;
    public Indicator indicator;
    /**
     * When set, onLoad resets the level, and for some kinds also restarts its effect.
     */
    public boolean restartOnLoad;
    /**
     * The board's other HUD parts, the scene grid parameters and the cells made from them, the end
     * cell, the on-screen canvas, the goal view, the key display mode, the key input and the
     * level piece a sub scene shows. ready makes updateFrame's per-mode reset one-shot.
     */
    /**
     * The same level state as settings, under GameUtil.1's (actor) and updateFrame's (board) names;
     * GameUtil.loadLevel and unloadLevel set all three.
     */
    public ActorState actor, board;
    public MeterBase focusActor = new MeterBase(), pieceLayer = new MeterBase(), scoreDisplay = new MeterBase();
    public Record grid;
    public CellGroup cellGroup;
    public ButtonGroup buttonGroup;
    public GridCell endCell;
    public Canvas2 canvas = ((GameMain) GameData.app.game).world.context.canvas;
    public Drawable hud;
    public byte keyMode;
    public KeyInput input;
    public PieceState level;
    public boolean ready = true;
    public int mode;

    /**
     * After the base start, sets both soft keys and refreshes the HUD.
     */
    public final void onStart() {
        super.onStart();
        GameUtil.setSoftKey(6, 6, this.rightKey);
        GameUtil.setSoftKey(4, -18, this.leftKey);
        GameUtil.updateHud(this);
    }

    /**
     * Releases and disposes the sub scene and the overlay scene, then nulls the fields so the null
     * checks in dispose skip them later.
     */
    public final void onExit() {
        super.onExit();
        if (this.subScene != null) {
            GameData.releaseScene((Disposable) this.subScene);
            this.subScene.dispose();
            this.subScene = null;
        }

        if (this.overlayScene != null) {
            GameData.releaseScene((Disposable) this.overlayScene);
            this.overlayScene.dispose();
            this.overlayScene = null;
        }

        GameData.setState((byte) 9, this);
    }

    /**
     * The input panel resource is loaded only when absent and is kept until dispose frees it; the
     * widgets are rebuilt on every show, and a level is loaded only if none exists yet.
     */
    public final void onShow() {
        super.onShow();
        InputPanel panel = ((GameMain) GameData.app.game).world.context.input.panel;
        if (panel.resource == null) {
            panel.resource = GameData.loadResource(360459);
        }

        this.indicator = new Indicator();
        this.controls = new MeterBase();
        this.meter = new Meter();
        this.sequencer = new MeterBase();
        this.overlay = new Overlay();
        if (this.settings == null) {
            GameUtil.loadLevel(this);
        }

        GameUtil.layoutScene(this);
    }

    /**
     * Attaches the widgets that onShow created, so onShow must have run first.
     */
    public final void onHide() {
        super.onHide();
        GameUtil.applyOptions(this.layer, (byte) 4, 3, 1, this.options);
        GameUtil.attachIndicator(this.indicator);
        GameData.attachControls(this.controls);
        GameUtil.attachMeter(this.meter);
        GameData.attachSequencer(this.sequencer);
        GameData.attachOverlay(this.overlay);
        GameUtil.setLayer(2, this.layer);
    }

    /**
     * With phase 0 it marks a resume as pending and either advances the phase, if the level is
     * already loaded, or moves to state 2; otherwise it turns input on and replays the stored key,
     * or -18 if there is none.
     */
    public final void onEnterScene() {
        int hasKey = 0;
        if (this.settings != null) {
            if (GameUtil.getPhase(this.settings.phaseTracker) == 0) {
                this.resumePending = true;
                if (this.loaded) {
                    GameData.setLevelPhase((byte) 1, false, this.settings);
                } else {
                    GameData.setState((byte) 2, this);
                }
            } else {
                this.inputActive = true;
                if (this.keyCounter.index != -1) {
                    hasKey = 1;
                }

                if (hasKey == 0) {
                    handleKey(-18);
                } else {
                    handleKey(this.keyCounter.key);
                }
            }
        }

        super.onEnterScene();
    }

    /**
     * With restartOnLoad set, kinds 0, 8 and 11 reset the level and restart its effect, and every
     * other kind only resets the level; in state 6 it also sends -18 and moves a phase-0 level to
     * phase 1.
     */
    public final void onLoad() {
        super.onLoad();
        GameData.updateLayout(this);
        if (this.restartOnLoad) {
            ActorState current = this.settings;
            switch (current.kind) {
                case 0:
                    GameData.resetLevel(current);
                    GameUtil.restartEffect(current.effect);
                    break;

                case 8:
                    GameData.resetLevel(current);
                    GameUtil.restartEffect(current.effect);
                    break;

                case 11:
                    GameData.resetLevel(current);
                    GameUtil.restartEffect(current.effect);
                    break;

                default:
                    GameData.resetLevel(current);
                    break;
            }

            if (this.state == 6) {
                handleKey(-18);
                if (GameUtil.getPhase(this.settings.phaseTracker) == 0) {
                    GameData.setLevelPhase((byte) 1, false, this.settings);
                }
            }
        }

        GameData.placeLabel((short) 76, (short) 90, GameUtil.getLabel(0, ((GameMain) GameData.app.game).world.context.texts));
    }

    public final void repaint() {
        // The scene draws itself in states 8 and 9, when it has no sub scene, or when the sub
        // scene's phase is 3; otherwise the sub scene draws.
        if (this.state == 8 || this.subScene == null || this.subScene.phase == 3 || this.state == 9) {
            super.repaint();
        } else {
            this.subScene.repaint();
        }
    }

    public final void onUpdateInput() {
        InputState input = ((GameMain) GameData.app.game).world.context.input;
        // Input mode changes only once the panel is ready, and never while targetState is 8 or 9;
        // targetState 4 selects mode 0, every other value mode 1.
        if (GameUtil.isInputReady(input.panel) && this.targetState != 8 && this.targetState != 9) {
            if (this.targetState == 4) {
                GameUtil.setInputMode(0, false, input);
            } else {
                GameUtil.setInputMode(1, true, input);
            }
        }
    }

    /**
     * When the scene refuses input the key is still reported as handled, so it goes no further.
     */
    public final boolean handleKey(int keyCode) {
        if (!GameData.acceptsInput(this)) {
            return true;
        }

        boolean handled = true;
        switch (keyCode) {
            case -25:
                GameUtil.openDialog((byte) 6, this);
                break;

            case -24:
                GameUtil.openDialog((byte) 7, this);
                break;

            case -20:
                GameUtil.openDialog((byte) 5, this);
                break;

            case -19:
                GameUtil.openDialog((byte) 4, this);
                break;

            case -18:
                GameUtil.openDialog((byte) 3, this);
                break;

            // Clears the selection, hides the menu, forgets the replay key and moves to state 1,
            // which handleKeyAction turns into a full level reload.
            case 1:
                GameData.clearSelection(this);
                GameData.setMenuVisible(false, this);
                this.keyCounter.index = -1;
                GameData.setState((byte) 1, this);
                this.inputActive = false;
                GameData.resetInput(((GameMain) GameData.app.game).world.context.input);
                break;

            case 2:
            case 3:
                GameData.clearSelection(this);
                break;

            case 4:
                GameData.clearSelection(this);
                break;

            // Same as key 1 but closes any sub scene first and keeps the replay key.
            case 5:
                if (this.subScene != null) {
                    GameData.closeSubScene(this);
                }

                GameData.setMenuVisible(false, this);
                GameData.setState((byte) 1, this);
                this.inputActive = false;
                GameData.resetInput(((GameMain) GameData.app.game).world.context.input);
                break;

            case 6:
                GameUtil.openDialog((byte) 2, this);
                break;

            case 7:
                GameData.clearSelection(this);
                GameData.setMenuVisible(true, this);
                break;

            case 19:
                GameUtil.openDialog((byte) 8, this);
                break;

            case 20:
                GameUtil.openDialog((byte) 9, this);
                break;

            case 21:
                GameUtil.openDialog((byte) 17, this);
                break;

            case 24:
                GameUtil.openDialog((byte) 11, this);
                break;

            case 25:
                GameUtil.openDialog((byte) 12, this);
                break;

            case 26:
                GameUtil.openDialog((byte) 13, this);
                break;

            case 27:
                GameUtil.openDialog((byte) 14, this);
                break;

            case 28:
                GameUtil.openDialog((byte) 16, this);
                break;

            default:
                handled = false;
        }

        // A key the switch does not take goes to the sub scene, then to the base class; false
        // comes back only if all of them decline it.
        if (!handled && this.subScene != null) {
            handled = this.subScene.handleKey(keyCode);
        }

        if (!handled && !super.handleKey(keyCode)) {
            return false;
        }

        return true;
    }

    public final void handleKeyAction(int time, int delta) {
        // The early return for a pending resume also skips super.handleKeyAction on that tick.
        if (this.resumePending && GameUtil.getPhase(this.settings.phaseTracker) != 0) {
            this.resumePending = false;
            handleKey(-18);
            return;
        } else {
            switch (this.state) {
                // Full reload: resets the game, unloads and reloads the level, lays the scene out,
                // then waits in state 2 for the loader.
                case 1:
                    ((GameMain) GameData.app.game).reset();
                    GameUtil.unloadLevel(this);
                    this.selection = null;
                    GameUtil.loadLevel(this);
                    GameUtil.layoutScene(this);
                    this.loaded = false;
                    GameData.setState((byte) 2, this);
                    break;

                case 2: {
                    ActorState current = this.settings;
                    // Polls every tick until the loader reports done, then detaches the controls
                    // view, refreshes HUD and layout, and picks state 3 or 7 from the configured
                    // control mode.
                    if (current.loader != null && GameData.isLoaded(current.loader)) {
                        this.needsRedraw = true;
                        if (this.controls.view != null) {
                            GameData.setParent((GridCell) null, this.controls.view);
                        }

                        GameUtil.updateHud(this);
                        GameData.updateLayout(this);
                        if (((GameMain) GameData.app.game).world.context.config.controlMode == 0) {
                            GameData.setState((byte) 3, this);
                        } else {
                            GameData.setState((byte) 7, this);
                        }

                        this.canvas.repaint();
                        this.loaded = true;
                    }
                    break;
                }

                case 3: {
                    Selection sel = this.selection;
                    int key;
                    // pendingKey wins over heldKey. With ticks of 20 after a press sets
                    // repeatDelay to 300, the 16th tick brings it to -20, applies the key and
                    // leaves 13; the next tick gives -7 and repeats again, so adding 33 instead of
                    // resetting keeps the average repeat rate.
                    if (sel.pendingKey != 0) {
                        key = sel.pendingKey;
                    } else {
                        key = sel.heldKey;
                    }

                    // Auto-repeat the held key
                    if (key != 0) {
                        sel.repeatDelay -= delta;
                        if (sel.repeatDelay < 0) {
                            GameUtil.applyKey(key, sel);
                            sel.repeatDelay += 33;
                        }
                    }

                    ActorState current = this.settings;
                    switch (current.kind) {
                        case 1:
                        case 3:
                        case 4:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            GameUtil.updateLevel(delta, current);
                            break;

                        case 5: {
                            GameUtil.updateLevel(delta, current);
                            byte phase = GameUtil.getPhase(current.phaseTracker);
                            // Kind 5 runs a countdown that stops in phases 2, 6 and 7; once it
                            // drops to zero or below with something pending, it expires and is
                            // clamped to 0 so the counter > 0 test stops it firing again.
                            if (phase != 2 && phase != 6 && phase != 7 && current.counter > 0) {
                                current.counter -= delta;
                                if (current.counter <= 0 && current.pending > 0) {
                                    GameData.expireCountdown(current);
                                    current.counter = 0;
                                }
                            }
                            break;
                        }

                        case 2:
                            // Kind 2 scrolls only in phase 9; because the loop sets scrollTimer to
                            // 0, at most one scroll step happens per tick and any surplus time is
                            // dropped.
                            if (GameUtil.getPhase(current.phaseTracker) == 9) {
                                current.scrollTimer += delta;
                                boolean wasToggled = current.toggled;
                                // Rotate every column's nodes by one slot per step
                                while (current.scrollTimer >= 100 && current.counter < current.limit) {
                                    current.scrollTimer = 0;
                                    Grid grid = current.grid;
                                    // Nine passes of a one-slot rotation over ten slots leave each
                                    // node one slot higher, and the node in slot 9 wraps to slot
                                    // 0.
                                    for (int pass = 0; pass < 9; pass++) {
                                        // Walks the grid's columns from 39 down to firstColumn.
                                        for (int row = 39; row >= grid.firstColumn; row--) {
                                            Column column = grid.columns[row];
                                            column.mask = 0;
                                            SceneNode first = column.nodes[0];
                                            for (int n = 1; n < 10; n++) {
                                                column.nodes[n - 1] = column.nodes[n];
                                            }

                                            column.nodes[9] = first;
                                            // Rebuilds the column's occupancy mask after the
                                            // rotation; nodes in slots 0 and 3 give a mask of 9.
                                            for (int n = 0; n < 10; n++) {
                                                if (column.nodes[n] != null) {
                                                    SceneNode node = column.nodes[n];
                                                    int offset = column.nodes[n].offsetY;
                                                    node.index = n;
                                                    node.offsetY = offset;
                                                    GameData.placeNode(node);
                                                    column.mask |= 1 << n;
                                                }
                                            }
                                        }
                                    }

                                    // counter counts scroll steps up to limit, and toggled flips
                                    // on each step.
                                    current.counter++;
                                    byte flipped = (byte) (!current.toggled ? 1 : 0);
                                    current.toggled = flipped != 0;
                                }

                                // The marker frame changes only when toggled ends the tick with a
                                // different value than it started with.
                                if (current.toggled != wasToggled) {
                                    int frame;
                                    if (current.toggled) {
                                        frame = 48;
                                    } else {
                                        frame = 41;
                                    }

                                    GameData.setCellFrame((short) frame, current.targetCell.y, (Drawable) current.targetCell);
                                }
                            }
                            GameUtil.updateLevel(delta, current);
                            break;

                        case 11:
                            // Kind 11 stops its effect once the phase reaches 9 if it is still
                            // playing.
                            if (GameUtil.getPhase(current.phaseTracker) == 9 && current.effect.finished && !current.effect.stopped) {
                                GameData.stopEffect(current.effect);
                            }

                            GameUtil.updateLevel(delta, current);
                            break;

                        case 0: {
                            byte phase = GameUtil.getPhase(current.phaseTracker);
                            // Kind 0 starts its effect once, when elapsed plus this tick reaches
                            // the first threshold; toggled keeps it from starting again, and
                            // suppressed blocks it.
                            if (!current.suppressed && !current.toggled && current.elapsed + delta >= current.thresholds[0]) {
                                current.effect.start(0, current.counter);
                                current.toggled = true;
                            }

                            // In phase 6 the effect is cut and sound 7 starts, with sound 8 as
                            // well when limit is non-zero; finished sounds are stopped on every
                            // tick.
                            if (phase == 6 && current.effect.finished && !current.effect.stopped) {
                                GameData.stopEffect(current.effect);
                                GameData.startSound((byte) 7, (byte) 1, true, 100, current.sounds);
                                if (current.limit != 0) {
                                    GameData.startSound((byte) 8, (byte) 1, true, 100, current.sounds);
                                }
                            }

                            if (GameUtil.isSoundFinished((byte) 8, current.sounds)) {
                                GameData.stopSound((byte) 8, current.sounds);
                            }

                            if (GameUtil.isSoundFinished((byte) 7, current.sounds)) {
                                GameData.stopSound((byte) 7, current.sounds);
                            }

                            GameUtil.updateLevel(delta, current);
                            break;
                        }

                        // Only kinds outside 0 to 11 get here; while the level runs, each time the
                        // countdown hits zero the level advances and the countdown reloads from
                        // interval, until limit reaches 39.
                        default:
                            GameUtil.updateLevel(delta, current);
                            if (GameData.isRunning(current)) {
                                current.counter -= delta;
                                if (current.counter <= 0 && current.limit < 39) {
                                    current.limit++;
                                    GameData.advanceLevel(current);
                                    current.counter = current.interval;
                                }
                            }
                            break;
                    }
                    // The widgets are ticked only in state 3, after the level.
                    this.indicator.update(0, delta);
                    this.sequencer.update(0, delta);
                    this.overlay.update(0, delta);
                    break;
                }

                case 4:
                    // Replays the stored key sequence from its start.
                    if (this.state != 9) {
                        this.keyCounter.index = 0;
                        handleKey(GameData.nextKey(this.keyCounter));
                    }
                    // fall-through
                case 5:
                case 6:
                    break;

                case 7:
                    // State 7 waits for the canvas before it opens dialog 1.
                    if (GameUtil.isCanvasReady(this.canvas)) {
                        GameUtil.openDialog((byte) 1, this);
                    }
                    break;

                case 8:
                    // Waits until there is no overlay scene and the sub scene is ready, then
                    // shows, hides and rebuilds it, sets the left soft key from startMode and
                    // moves to state 6 when targetState is 3, or to state 5 otherwise.
                    if (this.overlayScene == null && GameData.isSceneReady(this.subScene)) {
                        this.subScene.onShow();
                        this.subScene.onHide();
                        GameUtil.setPanelVisible(false, this.settings.panel);
                        GameData.setLevelPaused(false, this.settings);
                        if (this.settings.startMode == 0) {
                            GameUtil.setSoftKey(1, -18, this.leftKey);
                        } else {
                            GameUtil.setSoftKey(7, 0, this.leftKey);
                        }
                        GameUtil.bindLevel(this.level, this.subScene);
                        this.subScene.rebuild();
                        this.subScene.repaint();
                        GameData.playCue(3, ((GameMain) GameData.app.game).world.context.audio);
                        if (this.targetState == 3) {
                            GameData.setState((byte) 6, this);
                        } else {
                            GameData.setState((byte) 5, this);
                        }

                        // Input is reset only when it was inactive, so a replay that left it
                        // active keeps its state.
                        if (!this.inputActive) {
                            this.inputActive = true;
                            GameData.resetInput(((GameMain) GameData.app.game).world.context.input);
                        }
                    }
                    break;

                case 9:
                    break;

                case 10:

                default:
                    break;
            }
        }
        super.handleKeyAction(time, delta);
    }

    /**
     * Only state 3 acts on key presses; every other state passes them to the base class.
     */
    public final boolean handleKeyDown(int keyCode) {
        Selection sel;
        boolean moved;
        byte heldAxis;
        byte keyAxis;
        byte direction;
        boolean consumed = false;
        if (this.state == 3) {
            sel = this.selection;
            // Axis of a key: 0 horizontal, 1 vertical, 2 other
            int axis = 2;
            switch (sel.heldKey) {
                case 3:
                case 11:
                    axis = 0;
                    break;

                case 4:
                case 13:
                    axis = 1;
                    break;

                case 12:
                default:
                    axis = 2;
                    break;
            }

            heldAxis = (byte) axis;
            axis = 2;
            switch (keyCode) {
                case 3:
                case 11:
                    axis = 0;
                    break;

                case 4:
                case 13:
                    axis = 1;
                    break;

                case 12:
                default:
                    axis = 2;
                    break;
            }

            keyAxis = (byte) axis;
            // A key on the axis across the held one becomes pendingKey and takes over the repeat;
            // a key on the same axis replaces heldKey. Holding 3 and pressing 4 sets pendingKey to
            // 4, and both reset the repeat delay to 300.
            if (heldAxis == 0 && axis == 1 || heldAxis == 1 && keyAxis == 0) {
                sel.pendingKey = keyCode;
                sel.repeatDelay = 300;
            } else if (keyAxis == 0 || keyAxis == 1) {
                sel.heldKey = keyCode;
                sel.repeatDelay = 300;
            }

            // Moves are tried only while the selection's level runs; keys with no direction return
            // -1 and go on to the base class.
            if (!GameData.isRunning(sel.settings)) {
                moved = false;
            } else {
                switch (keyCode) {
                    case 1:
                    case 9:
                        direction = 3;
                        break;

                    case 11:
                    case 3:
                        direction = 0;
                        break;

                    case 13:
                    case 4:
                        direction = 1;
                        break;

                    case 15:
                    case 2:
                        direction = 2;
                        break;

                    case 7:
                        direction = 6;
                        break;

                    case 8:
                    case 16:
                    case 17:
                        direction = 5;
                        break;

                    case 10:
                    case 12:
                    case 14:
                    case 18:
                    case 20:
                        direction = 4;
                        break;

                    default:
                        direction = -1;
                }

                if (direction == -1) {
                    moved = false;
                } else {
                    moved = GameUtil.moveSelection(direction, true, sel);
                }
            }

            if (moved) {
                consumed = true;
            }
        }

        if (consumed) {
            return true;
        }

        return super.handleKeyDown(keyCode);
    }

    public final boolean handleKeyUp(int keyCode) {
        Selection sel;
        boolean moved;
        boolean consumed = false;
        if (this.state == 3) {
            sel = this.selection;
            // Releasing the pending key hands the repeat back to the held key and applies it at
            // once; releasing the held key promotes the pending one.
            if (keyCode == sel.pendingKey) {
                sel.pendingKey = 0;
                GameUtil.applyKey(sel.heldKey, sel);
                sel.repeatDelay = 300;
            } else if (keyCode == sel.heldKey) {
                sel.heldKey = sel.pendingKey;
                sel.pendingKey = 0;
            }

            byte direction = -1;
            // Only keys 2 and 15 send a release move, with direction 2.
            switch (keyCode) {
                case 15:
                case 2:
                    direction = 2;
                    break;

                default:
                    direction = -1;
                    break;
            }

            if (direction == -1) {
                moved = false;
            } else {
                moved = GameUtil.moveSelection(direction, false, sel);
            }

            if (moved) {
                consumed = true;
            }
        }

        if (consumed) {
            return true;
        }

        return super.handleKeyUp(keyCode);
    }

    /**
     * Only action 1 is handled here; any other action goes to the base class.
     */
    public final boolean handlePointer(Drawable source, int action, int param) {
        boolean handled = false;
        if (action != 1) {
            handled = false;
        } else {
            GameData.playCue(2, ((GameMain) GameData.app.game).world.context.audio);
            byte pending = this.savedState;
            if (pending == 0) {
                pending = this.targetState;
            }

            // The selected item's type is read before closing, because closeSubScene may drop the
            // menu; a pending 17 with a type other than 1 then sends -16.
            if (this.targetState == 17 && this.state != 8) {
                MenuLevel menu = (MenuLevel) this.subScene;
                short type = GameUtil.itemAt(menu.list.selected, menu.list).kind;
                GameData.closeSubScene(this);
                if (pending == 17 && type != 1) {
                    handleKey(-16);
                }
            } else {
                GameData.closeSubScene(this);
                // Pending values 1 and 2 reset both soft keys and return to state 3, and value 2
                // also shows hints; values 4 to 7 only close; any other value with no sub scene
                // left replays the next stored key.
                if (this.subScene == null && pending == 3) {
                    GameData.setState((byte) 3, this);
                } else if (pending == 1) {
                    GameUtil.setSoftKey(4, -18, this.leftKey);
                    GameUtil.setSoftKey(6, 6, this.rightKey);
                    if (this.targetState != 3) {
                        GameData.setState((byte) 3, this);
                    }
                } else if (pending == 2) {
                    GameUtil.setSoftKey(6, 6, this.rightKey);
                    GameUtil.setSoftKey(4, -18, this.leftKey);
                    if (this.targetState != 3) {
                        GameData.setState((byte) 3, this);
                        GameUtil.showHints(this.settings);
                    }
                } else if (pending == 5 || pending == 4 || pending == 7 || pending == 6) {

                } else if (this.subScene == null && this.state != 9) {
                    handleKey(GameData.nextKey(this.keyCounter));
                }
            }
            // Soft keys are refreshed after any change here, and the action always counts as
            // handled.
            GameUtil.refreshSoftKeys(this);
            handled = true;
        }

        if (!handled && !super.handlePointer(source, action, param)) {
            return false;
        }
        return true;
    }

    public BoardScene(int width, int height) {
        super(width, height);
        // Starts loaded, so the first onEnterScene with phase 0 advances the level phase instead
        // of going to state 2.
        this.loaded = true;
        this.kind = 16;
        // The replay counter is made once here and lasts for the whole scene.
        this.keyCounter = new Counter();
    }

    /**
     * Moves to state 9 first, then tears down shared game state, input, sub scenes, widgets and
     * the level before the base dispose.
     */
    public final void dispose() {
        GameData.setState((byte) 9, this);
        GameMain game = (GameMain) GameData.app.game;
        GameUtil.fillShorts(game.world.marks, 0, 29);
        game.world.markCount = 0;
        // A slot is cleared only when it holds its own index; slots[5] == 5 becomes 0 while
        // slots[5] == 7 stays as it is.
        for (short s = 0; s < 29; s++) {
            if (game.world.slots[s] == s) {
                game.world.slots[s] = 0;
            }
        }

        GameData.resetInput(game.world.context.input);
        InputPanel panel = game.world.context.input.panel;
        // Frees the panel resource that onShow loaded, so the next onShow loads it again.
        if (panel.resource != null) {
            GameData.freeResource(panel.resource);
            panel.resource = null;
        }

        if (this.overlayScene != null) {
            GameData.closeSubScene(this);
        }

        if (this.subScene != null) {
            GameData.closeSubScene(this);
        }

        // Each widget is cleared, its view unparented and its host dropped before the field is
        // nulled.
        if (this.indicator != null) {
            MeterBase widget = this.indicator;
            widget.clear();
            if (widget.view != null) {
                GameData.setParent((GridCell) null, widget.view);
            }

            widget.host = null;
            this.indicator = null;
        }

        if (this.controls != null) {
            MeterBase widget = this.controls;
            widget.clear();
            if (widget.view != null) {
                GameData.setParent((GridCell) null, widget.view);
            }

            widget.host = null;
            this.controls = null;
        }

        if (this.meter != null) {
            MeterBase widget = this.meter;
            widget.clear();
            if (widget.view != null) {
                GameData.setParent((GridCell) null, widget.view);
            }

            widget.host = null;
            this.meter = null;
        }

        if (this.sequencer != null) {
            MeterBase widget = this.sequencer;
            widget.clear();
            if (widget.view != null) {
                GameData.setParent((GridCell) null, widget.view);
            }

            widget.host = null;
            this.sequencer = null;
        }

        if (this.overlay != null) {
            MeterBase widget = this.overlay;
            widget.clear();
            if (widget.view != null) {
                GameData.setParent((GridCell) null, widget.view);
            }

            widget.host = null;
            this.overlay = null;
        }

        if (this.background != null) {
            GameData.setParent((GridCell) null, (Drawable) this.background);
            this.background = null;
        }

        if (this.selection != null) {
            this.selection = null;
        }

        GameUtil.unloadLevel(this);
        // Options are saved back to the context before the level's settings are dropped.
        if (this.options != null) {
            GameData.saveOptions((byte) 4, 1, this.options);
        }

        if (this.audioPlayer != null) {
            GameData.closeAudio(this.audioPlayer);
        }

        Canvas2 screen = ((GameMain) GameData.app.game).world.context.canvas;
        if (screen.image != null) {
            GameData.releaseImage(screen.image);
            screen.image = null;
        }
        this.settings = null;
        super.dispose();
    }

    /**
     * Leaving is allowed only if the base agrees, a level exists with its loader finished, and the
     * input panel is ready.
     */
    public final boolean canLeave() {
        GameMain game = (GameMain) GameData.app.game;
        if (!super.canLeave()) {
            return false;
        }

        if (this.settings == null) {
            return false;
        }

        if (this.settings.loader == null || !GameData.isLoaded(this.settings.loader)) {
            return false;
        }

        if (!GameUtil.isInputReady(game.world.context.input.panel)) {
            return false;
        }
        return true;
    }
    // ---- read by GameUtil.4 ----
    /** The view of the player's actor (GameUtil.resetPlayerActor). */
    public ActorView actorView;
    /** The two resources the scene's dialogs are built over, and what it passes to them. */
    public Resources resources;
    public Resources overlayResources;
    public SceneArgs args = new SceneArgs();

}
