/**
 * Drives one game session as a scene. onPointer runs each frame with the elapsed milliseconds in
 * delta and branches on state2: it rebuilds the player, waits for its resources, advances play by
 * player.state and phase, or brings up the end dialog. Only in state2 3 do isKeyHeld and isSoftKey
 * turn key codes into GameUtils.dispatchTetrisAction calls, which onPointer repeats while a key is
 * held. isLocked maps numeric commands onto Engine.pushState and popState and passes unhandled
 * ones to dialog3 and then the base class. loadResource creates the parts, createDialog
 * initialises them, finishDialog lays them out, and releaseResources disposes and clears them.
 */
public final class GameScene extends Scene {

    /**
     * Set false while state2 1 rebuilds the session and true once state2 2 finds its resources
     * ready; onRefresh reads it to choose between updating the player state and returning to
     * screen 2.
     */
    public boolean ready = true;
    /**
     * Holds the held key code and the milliseconds left before it repeats; set to null when state2
     * 1 rebuilds the player and in releaseResources.
     */
    public KeyRepeat keyRepeat;
    public ListItem menu2;
    public CellGrid cursor;
    public GameSession player;
    public ScoreView scoreView = new ScoreView();
    public boolean pendingFlag;

    /**
     * Read from the world's shared dialog when the scene is constructed; createDialog opens it and
     * releaseResources closes it if it is not null.
     */
    public Dialog palette = ((GameMain) GameUtils.app.game).world.dialog;
    public Stage dialog3;
    public Stage dialog2;

    /**
     * Makes the save in state2 7 happen once; it is set there and by onRefresh, and cleared by
     * commands 1 and 5 in isLocked.
     */
    public boolean flag;

    public InfoPanel panel;
    public Scoring gauge;
    public ResultPanel resultPanel;

    /**
     * Raised by onRefresh when the phase is 0; the next onPointer frame whose phase is no longer 0
     * lowers it, issues command -18 and skips the rest of that frame.
     */
    public boolean done;
    public IdleWatcher idleWatcher;

    public Actor2[] units;
    public Actor2 selection;
    public Buffer buffer;

    /**
     * Chooses the branch onPointer takes each frame; only value 3 enables key handling, and values
     * 7 and 8 let the base painter run even with dialog3 open.
     */
    public byte state2 = 0;
    public byte phase = 0;
    public ItemMenu itemMenu;

    public byte mode = 0;

    public boolean paused;
    public boolean active = true;
    // milliseconds the scene has run: its parts time themselves by it
    public int frames;
    // the group the game's board, queue and hold groups hang in (Engine.layoutScene)
    public Group display;

    public GameScene(int screenId, int resourceId) {
        super(screenId, resourceId);
        // The hint flag lives on the shared world player state, so each new scene clears it.
        priority = 16;
        ((GameMain) GameUtils.app.game).world.player.hintShown = false;
    }

    public final void tick(int time, int delta) {
        frames += delta;
        super.tick(time, delta);
    }

    @Override
    public final void updatePainter() {
        // While dialog3 exists and its own state is not 3, only the dialog is updated, unless
        // state2 is 7 or 8.
        if (state2 == 7 || dialog3 == null || dialog3.state == 3 || state2 == 8)
            super.updatePainter();
        else
            dialog3.update();
    }

    @Override
    public final boolean isKeyHeld(int key) {
        boolean handled = false;
        if (state2 == 3) {
            // The key is recorded and its first repeat delay set to 300 ms before the move check,
            // so a press refused here still arms the repeat that onPointer counts down.
            keyRepeat.heldKey = key;
            keyRepeat.delay = 300;
            if (!GameUtils.isMoveAllowed(keyRepeat.target)) {
                handled = false;
            } else {
                // Several codes share one action: 3 and 11 both send action 0, and 10, 12, 14, 18
                // and 20 all send action 4; true marks a press.
                switch (key) {
                case 1:
                case 9:
                    handled = GameUtils.dispatchTetrisAction((byte) 3, true, keyRepeat);
                    break;
                case 2:
                case 15:
                    handled = GameUtils.dispatchTetrisAction((byte) 2, true, keyRepeat);
                    break;
                case 3:
                case 11:
                    handled = GameUtils.dispatchTetrisAction((byte) 0, true, keyRepeat);
                    break;
                case 4:
                case 13:
                    handled = GameUtils.dispatchTetrisAction((byte) 1, true, keyRepeat);
                    break;
                case 7:
                    handled = GameUtils.dispatchTetrisAction((byte) 6, true, keyRepeat);
                    break;
                case 8:
                case 16:
                case 17:
                    handled = GameUtils.dispatchTetrisAction((byte) 5, true, keyRepeat);
                    break;
                case 10:
                case 12:
                case 14:
                case 18:
                case 20:
                    handled = GameUtils.dispatchTetrisAction((byte) 4, true, keyRepeat);
                    break;
                default:
                    handled = false;
                    break;
                }
            }
        }
        return (handled) ?
            true :
            super.isKeyHeld(key);
    }

    @Override
    public final boolean isSoftKey(int key) {
        boolean handled = false;
        if (state2 == 3) {
            // Only releasing the key being repeated stops the repeat; releasing another key leaves
            // it running.
            if (key == keyRepeat.heldKey) {
                keyRepeat.heldKey = 0;
            }
            // Only codes 2 and 15 report their release, sending action 2 with false to pair with
            // the press that sent it with true.
            switch (key) {
                case 2:
                case 15:
                    handled = GameUtils.dispatchTetrisAction((byte) 2, false, keyRepeat);
                    break;

                default:
                    handled = false;
                    break;
            }
        }
        return (handled) ?
            true :
            super.isSoftKey(key);
    }

    public final void onPointer(int time, int delta) {
        // Handled once: done is cleared, command -18 pushes state 3, and this frame skips both the
        // state2 branches and super.onPointer.
        if (done && GameUtils.phaseOf(player.kind) != 0) {
            done = false;
            isLocked(-18);
            return;
        }

        switch (state2) {
        // Rebuilds the session from scratch: the game is reset, the scene stopped, the key repeat
        // dropped, and the player created and refreshed before screen 2 is shown with ready false.
        case 1:
            ((GameMain) GameUtils.app.game).reset();
            Engine.stopScene(this);
            keyRepeat = null;
            GameUtils.createPlayer(this);
            GameUtils.refreshScene(this);
            ready = false;
            GameUtils.setScreen((byte) 2, this);
            break;
        case 2:
            // Polls every frame until the player's resources exist and are ready; until then
            // nothing else in this case runs, though super.onPointer still does.
            if (player.resources == null || !Engine.isReady(player.resources))
                break;
            active = true;
            if (itemMenu.piece != null)
                GameUtils.attachPiece((Actor2) null, itemMenu.piece);
            GameUtils.enterScene(this);
            Engine.layoutScene(this);
            Engine.invalidate(Engine.host.game);
            ready = true;
            break;
        case 3:
            // The 300 ms set on press counts down by delta, and each time it drops below zero one
            // move is sent and 33 ms added. With 16 ms frames the delay reaches -4 after 19
            // frames, fires and becomes 29, then fires again two frames later at -3.
            final int heldKey = keyRepeat.heldKey;
            if (heldKey != 0) {
                keyRepeat.delay -= delta;
                if (keyRepeat.delay < 0) {
                    if (GameUtils.isMoveAllowed(keyRepeat.target)) {
                        // Only the codes that map to actions 0 and 1 repeat; other held keys just
                        // keep the timer running.
                        switch (heldKey) {

                            case 3:
                            case 11:
                                 GameUtils.dispatchTetrisAction((byte) 0, true, keyRepeat);
                                 break;

                            case 4:
                            case 13:
                                GameUtils.dispatchTetrisAction((byte) 1, true, keyRepeat);
                                break;

                            default:
                                break;
                        }
                    }
                    // Adding 33 rather than setting it keeps the overshoot, so repeats average one
                    // per 33 ms on uneven frames; this happens whether or not the move was
                    // allowed.
                    keyRepeat.delay += 33;
                }
            }
            switch (player.state) {
            case 0:
                if (GameUtils.phaseOf(player.kind) == 9) {
                    player.shiftTimer += delta;
                    boolean wasToggled;
                    wasToggled = player.toggled;
                    // shiftTimer is set to 0, not reduced by 100, so at most one step runs per
                    // frame and the excess is lost: 90 plus a 30 ms frame gives one step and a
                    // timer of 0.
                    while (player.shiftTimer >= 100 && player.counter < player.limit) {
                        player.shiftTimer = 0;
                        Board board = player.board;
                        // rotate the cells of every row nine columns around the board
                        for (int i = 0; i < 9; i++) {
                            for (int j = 39; j >= board.top; j--) {
                                Row row = board.rows[j];
                                // The mask is rebuilt after the shift, with bit k set for each
                                // non-null cell in column k, and each moved block gets its new
                                // column and synced position.
                                row.mask = 0;
                                Block first = row.cells[0];
                                for (int k = 1; k < 10; k++)
                                    row.cells[k - 1] = row.cells[k];
                                row.cells[9] = first;
                                for (int k = 0; k < 10; k++) {
                                    if (row.cells[k] != null) {
                                        Block block = row.cells[k];
                                        block.column = k;
                                        block.row = row.cells[k].row;
                                        GameUtils.syncCellPosition(block);
                                        row.mask |= 1 << k;
                                    }
                                }
                            }
                        }
                        player.counter++;
                        player.toggled = !player.toggled ? true : false;
                    }
                    // The owner moves only when the toggle's net change over this frame is
                    // non-zero, to x 64 when toggled and 52 otherwise, keeping its top.
                    if (player.toggled != wasToggled) {
                        Engine.setPosition((short) (player.toggled ? 64 : 52), player.owner.top, player.owner);
                    }
                }
                Engine.updateUnit(delta, player);
                break;
            case 1:
            case 2:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
                Engine.updateUnit(delta, player);
                break;
            case 3:
                byte kindIndex;
                kindIndex = GameUtils.phaseOf(player.kind);
                // The effect starts once, when elapsed plus this frame's delta reaches
                // thresholds[0], unless frozen; setting toggled keeps it from starting again.
                if (player.frozen == false && player.toggled == false && player.elapsed + delta >= player.thresholds[0]) {
                    player.effect.start(0, player.counter);
                    player.toggled = true;
                }
                // In phase 6, on every frame the effect is running it is played and channel 9
                // started, plus channel 10 when limit is not 0.
                if (kindIndex == 6 && player.effect.started && !player.effect.finished) {
                    Engine.playEffect(player.effect);
                    GameUtils.startChannel((byte) 9, (byte) 1, true, 100, player.channels);
                    if (player.limit != 0)
                        GameUtils.startChannel((byte) 10, (byte) 1, true, 100, player.channels);
                }
                if (Engine.isChannelDone((byte) 10, player.channels) == true)
                    GameUtils.stopChannel((byte) 10, player.channels);
                if (Engine.isChannelDone((byte) 9, player.channels) == true)
                    GameUtils.stopChannel((byte) 9, player.channels);
                Engine.updateUnit(delta, player);
                break;
            case 6:
                Engine.updateUnit(delta, player);
                // counter counts milliseconds to the next raised row, with at most 39 raises
                // through limit. With interval 500, counter 10 and delta 16, counter reaches -6,
                // limit rises by one, a row is raised and counter restarts at 500, dropping the 6
                // ms overshoot.
                if (GameUtils.canAdvance(player)) {
                    player.counter -= delta;
                    if (player.counter <= 0 && player.limit < 39) {
                        player.limit++;
                        GameUtils.raiseRow(player);
                        player.counter = player.interval;
                    }
                }
                if (Engine.isChannelDone((byte) 12, player.channels) == true) {
                    GameUtils.stopChannel((byte) 12, player.channels);
                    Engine.resetSprite((byte) 12, player.sprite);
                }
                break;
            case 10:
                Engine.updateUnit(delta, player);
                byte index;
                index = GameUtils.phaseOf(player.kind);
                // Outside phases 2, 6 and 7 a positive counter runs down and drops the attachment
                // once it reaches zero; if no attachment is present then, the counter stays at or
                // below zero and the countdown ends.
                if (index != 2 && index != 6 && index != 7) {
                    if (player.counter > 0) {
                        player.counter -= delta;
                        if (player.counter <= 0 && player.attachment != null) {
                            GameUtils.dropAttachment(player);
                            player.counter = 0;
                        }
                    }
                }
                break;
            default:
                if (GameUtils.phaseOf(player.kind) == 9 &&
                    player.effect.started && !player.effect.finished)
                    Engine.playEffect(player.effect);
                Engine.updateUnit(delta, player);
                break;
            }
            // These three parts advance after the player on every frame of state2 3, with time
            // passed as 0.
            idleWatcher.tick(0, delta);
            gauge.update(0, delta);
            menu2.update(0, delta);
            break;
        case 4:
            if (state2 != 8) {
                scoreView.selected = 0;
                isLocked(Engine.nextAction(scoreView));
            }
            break;
        case 7:
            // Waits frame by frame until there is no dialog2 and GameUtils.isRemovableSlot accepts
            // dialog3.
            if (dialog2 != null || GameUtils.isRemovableSlot(dialog3) == false)
                break;
            dialog3.onShow();
            dialog3.onHide();
            if (GameUtils.phaseOf(player.kind) == 2)
                GameUtils.resumeChannel((byte) 5, player.match.opponent.channels);
            Engine.setUnitActive(false, player.partner);
            Engine.setUnitActive(false, player);
            // Side 0 gets right-panel action 1 with -18; any other side gets action 7 with 0.
            if (player.side == 0)
                GameUtils.setPanelAction(1, -18, rightPanel);
            else
                GameUtils.setPanelAction(7, 0, rightPanel);
            Engine.showDialog(dialog, dialog3);
            dialog3.layout();
            dialog3.update();
            GameData.playCue(3, ((GameMain) GameUtils.app.game).world.context.audio);
            if (mode == 3)
                GameUtils.setScreen((byte) 6, this);
            else
                GameUtils.setScreen((byte) 5, this);
            // Saves once per cycle of flag; commands 1 and 5 clear it so the next end dialog saves
            // again.
            if (flag == false) {
                flag = true;
                Engine.saveState(((GameMain) GameUtils.app.game).world.player);
            }
            break;
        default:
            break;
        }
        super.onPointer(time, delta);
    }

    public final void releaseResources() {
        // Switches to screen 8 and saves the world player state before anything is torn down.
        GameUtils.setScreen((byte) 8, this);

        GameMain main;
        main = (GameMain) GameUtils.app.game;
        Engine.saveState(main.world.player);
        Counter2 count;
        count = main.world.player.count;
        // The count asset is shared on the world player state; clearing it here makes the next
        // loadResource request a fresh one.
        if (count.asset != null) {
            GameUtils.clearLine(count.asset);
            count.asset = null;
        }
        if (dialog2 != null)
            GameUtils.closeDialog(this);
        if (dialog3 != null)
            GameUtils.closeDialog(this);
        // Each owned part is released and its field nulled, so calling this again skips parts
        // already gone.
        if (idleWatcher != null) {
            idleWatcher.release();
            idleWatcher = null;
        }
        if (itemMenu != null) {
            itemMenu.dispose();
            itemMenu = null;
        }
        if (panel != null) {
            panel.dispose();
            panel = null;
        }
        if (gauge != null) {
            gauge.dispose();
            gauge = null;
        }
        if (menu2 != null) {
            menu2.dispose();
            menu2 = null;
        }
        if (resultPanel != null) {
            resultPanel.dispose();
            resultPanel = null;
        }
        if (selection != null) {
            GameUtils.attachPiece((Actor2) null, (Drawable2) selection);
            selection = null;
        }
        if (keyRepeat != null) {
            keyRepeat = null;
        }
        Engine.stopScene(this);
        if (palette != null)
            Engine.closePalette((byte) 4, 2, palette);
        if (cursor != null)
            GameUtils.releaseCursor(cursor);
        Timer2 timer;
        timer = ((GameMain) GameUtils.app.game).world.timer;
        if (timer.task != null) {
            GameUtils.stopTask(timer.task);
            timer.task = null;
        }
        player = null;
        super.releaseResources();
    }

    public final boolean hasResource() {
        // Ready only when the base scene is, the player's resources are ready and the shared count
        // asset has loaded; a missing player or asset gives false.
        if (super.hasResource() &&
            player != null && player.resources != null && Engine.isReady(player.resources)) {
            Counter2 count;
            count = ((GameMain) GameUtils.app.game).world.player.count;
            if (count.asset != null && Engine.isLoaded(count.asset))
                return true;
        }
        return false;
    }

    public final boolean dispatchEvent(final Drawable2 source, int event, int arg) {
        boolean consumed = false;
        boolean handled = false;

        // Only event 1 is handled here: it plays cue 2, closes the open dialog and acts on the
        // choice.
        if (event == 1) {
            GameData.playCue(2, ((GameMain) GameUtils.app.game).world.context.audio);
            // A non-zero phase overrides mode: phase 0 with mode 3 gives choice 3, and phase 2
            // gives choice 2 whatever the mode.
            byte choice = phase == 0 ? mode : phase;
            if (mode == 17 && state2 != 7) {
                final LevelPanel levelPanel;
                levelPanel = (LevelPanel) dialog3;
                // The selected item's kind is read from dialog3's list before closeDialog runs;
                // the cast throws if dialog3 is not a LevelPanel.
                final short selectedKind = ((SelectableItem) Toolbox.childAt(levelPanel.list.selected, levelPanel.list)).kind;
                GameUtils.closeDialog(this);
                if (choice == 17 && selectedKind != 1)
                    isLocked(-16);
            }
            else {
                GameUtils.closeDialog(this);
                // dialog3 is tested after closeDialog, so choice 3 sets screen 3 only when no
                // dialog remains.
                if (dialog3 == null && choice == 3) {
                    GameUtils.setScreen((byte) 3, this);
                } else if (choice == 1) {
                    GameUtils.setPanelAction(4, -18, rightPanel);
                    GameUtils.setPanelAction(6, 6, leftPanel);
                    if (mode != 3)
                        GameUtils.setScreen((byte) 3, this);
                } else if (choice == 2) {
                    GameUtils.setPanelAction(6, 6, leftPanel);
                    GameUtils.setPanelAction(4, -18, rightPanel);
                    if (mode != 3) {
                        GameUtils.setScreen((byte) 3, this);
                        GameUtils.resetUnit(player);
                    }
                } else if (choice != 5 && choice != 4 && choice != 7 && choice != 6 && dialog3 == null && state2 != 8) {
                    isLocked(Engine.nextAction(scoreView));
                }
            }
            // Every event 1 ends by clearing the held key and the player's input, so no repeat or
            // pending move outlives the dialog.
            keyRepeat.heldKey = 0;
            GameUtils.clearInput(player);
            handled = true;
        }

        if (!handled && !super.dispatchEvent(source, event, arg))
            consumed = false;
        else
            consumed = true;

        return consumed;
    }

    public final void loadResource() {
        super.loadResource();
        Counter2 count = ((GameMain) GameUtils.app.game).world.player.count;
        // Requested only when absent, so the asset persists across scenes until releaseResources
        // clears it; hasResource waits for it to load.
        if (count.asset == null) {
            count.asset = Engine.loadAsset(524304);
        }

        // Fresh parts are made on every load and initialised later in createDialog; the player is
        // created only if none exists.
        idleWatcher = new IdleWatcher();
        itemMenu = new ItemMenu();
        panel = new InfoPanel();
        gauge = new Scoring();
        menu2 = new ListItem();
        resultPanel = new ResultPanel();
        if (player == null)
            GameUtils.createPlayer(this);
        GameUtils.refreshScene(this);
    }

    public final void onShow() {
        super.onShow();
        if (dialog3 != null) {
            GameUtils.detach((Actor) dialog3);
            dialog3.dispose();
            dialog3 = null;
        }
        if (dialog2 != null) {
            GameUtils.detach((Actor) dialog2);
            dialog2.dispose();
            dialog2 = null;
        }
        GameUtils.setScreen((byte) 8, this);
    }

    public final void onRefresh() {
        if (player != null) {
            // Phase 0 marks the session done and updates the player to state 1, or returns to
            // screen 2 while ready is false; any other phase sets flag and runs scoreView's
            // action, or command -18 when selected is -1.
            if (GameUtils.phaseOf(player.kind) == 0) {
                done = true;
                if (ready)
                    GameUtils.updateState((byte) 1, false, player);
                else
                    GameUtils.setScreen((byte) 2, this);
            } else {
                flag = true;
                boolean hasSelection = scoreView.selected != -1 ? true : false;
                if (hasSelection == false)
                    isLocked(-18);
                else {
                    isLocked(scoreView.action);
                }
            }
        }
        super.onRefresh();
    }

    public final void onMenuChanged() {
        final PlayerState playerState = ((GameMain) GameUtils.app.game).world.player;
        // No hint until the count asset has loaded, and none in modes 8 and 9.
        if ( playerState.count.asset == null ||
            Engine.isLoaded(playerState.count.asset) == false || mode == 8 || mode == 9)
            return;
        int hint = -1;
        // Levels 1 to 5 give hint 2, 6 to 10 give 3 and 11 to 15 give 4; level 7 gives index 6 and
        // hint 3. Mode 4 shows hint 1 with false whatever the level.
        int levelIndex = player.level - 1;
        if (levelIndex >= 0 && levelIndex <= 4)
            hint = 2;
        if ((hint == -1) && (levelIndex >= 5 && levelIndex <= 9))
            hint = 3;
        if ((hint == -1) && (levelIndex >= 10 && levelIndex <= 14))
            hint = 4;
        if (mode == 4)
            Engine.showHint(1, false, playerState);
        else if (hint != -1)
            Engine.showHint(hint, true, playerState);
    }

    public final boolean isLocked(int command) {

        // While the scene is inactive every command is reported handled and nothing is done.
        if (Engine.isActive(this) == false)
            return true;
        boolean handled;
        handled = true;
        // Negative commands, 6 and 18 to 28 push a state (-18 pushes 3, 21 pushes 17); 2, 3, 4 and
        // 31 only pop.
        switch (command) {
        case -25:
            Engine.pushState((byte) 6, this);
            break;
        case -24:
            Engine.pushState((byte) 7, this);
            break;
        case -20:
            Engine.pushState((byte) 5, this);
            break;
        case -19:
            Engine.pushState((byte) 4, this);
            break;
        case -18:
            Engine.pushState((byte) 3, this);
            break;
        // Resets scoreView to page 3 with selected -1, which onRefresh reads as no selection.
        case 1:
            Engine.popState(this);
            Engine.setSceneFlag(false, this);
            scoreView.page = 3;
            scoreView.selected = -1;
            GameUtils.setScreen((byte) 1, this);
            flag = false;
            Engine.saveState(((GameMain) GameUtils.app.game).world.player);
            break;
        case 2:
        case 3:
            Engine.popState(this);
            break;
        case 4:
        case 31:
            Engine.popState(this);
            break;
        case 5:
            if (dialog3 != null)
                GameUtils.closeDialog(this);
            Engine.setSceneFlag(false, this);
            GameUtils.setScreen((byte) 1, this);
            flag = false;
            Engine.saveState(((GameMain) GameUtils.app.game).world.player);
            break;
        case 6:
            Engine.pushState((byte) 2, this);
            break;
        case 7:
            Engine.popState(this);
            Engine.setSceneFlag(true, this);
            break;
        case 18:
            Engine.pushState((byte) 15, this);
            break;
        case 19:
            Engine.pushState((byte) 8, this);
            break;
        case 20:
            Engine.pushState((byte) 9, this);
            break;
        case 21:
            Engine.pushState((byte) 17, this);
            break;
        case 23:
            Engine.pushState((byte) 10, this);
            break;
        case 24:
            Engine.pushState((byte) 11, this);
            break;
        case 25:
             Engine.pushState((byte) 12, this);
             break;
        case 26:
            Engine.pushState((byte) 13, this);
            break;
        case 27:
            Engine.pushState((byte) 14, this);
            break;
        case 28:
            Engine.pushState((byte) 16, this);
            break;
        default:
            handled = false;
            break;
        }
        // An unhandled command goes to dialog3, then the base scene; the result is false only when
        // every one declines.
        if (handled == false && dialog3 != null)
            handled = dialog3.consumesKey(command);
        if (handled == false && super.isLocked(command) == false)
            return false;
        return true;
    }

    public final void createDialog() {
        super.createDialog();
        Engine.openPalette(screenData, (byte) 4, 3, 2, palette);
        Engine.initIdle(idleWatcher);
        GameUtils.initMenu(itemMenu);
        Engine.initPanel(panel);
        GameUtils.initScoring(gauge);
        GameUtils.initList(menu2);
        Engine.initResults(resultPanel);
        GameUtils.attachLayer(2, screenData);
    }

    public final void finishDialog() {
        super.finishDialog();

        Engine.layoutScene(this);

        // After layout a pending player is redrawn, and in states 3, 5 and 12 its effect too.
        if (pendingFlag) {
            switch (player.state) {
            case 3:
            case 5:
            case 12:
                Engine.drawUnit(player);
                Engine.redrawEffect(player.effect);
                break;
            default:
                Engine.drawUnit(player);
                break;
            }
            // Finishing in state2 6 pushes state 3 through command -18 and, in phase 0, updates
            // the player to state 1.
            if (state2 == 6) {
                isLocked(-18);
                if (GameUtils.phaseOf(player.kind) == 0)
                    GameUtils.updateState((byte) 1, false, player);
            }
        }
        Engine.setPosition((short) 108, (short) 148, ((GameMain) GameUtils.app.game).world.hud);
    }

    public final void setup() {
        super.setup();
        // the scene's frames run while it is set up (unload takes the ticker out again)
        Engine.host.game.scheduler.add(ticker);
        // The same panel actions dispatchEvent sets for choices 1 and 2: left 6 with 6, right 4
        // with -18.
        GameUtils.setPanelAction(6, 6, leftPanel);
        GameUtils.setPanelAction(4, -18, rightPanel);
        GameUtils.enterScene(this);
    }
}
