public final class GameScene extends Scene {

    public boolean ready = true;
    public KeyRepeat menuState;
    public ListItem menu2;
    public CellGrid cursor;
    public GameSession player;
    public ScoreView scoreView = new ScoreView();
    public boolean pendingFlag;

    public Dialog palette = ((GameMain) GameUtils.app.game).world.dialog;
    public Stage dialog3;
    public Stage dialog2;

    public boolean flag;

    public InfoPanel panel;
    public Scoring gauge;
    public ResultPanel resultPanel;

    public boolean done;
    public IdleWatcher idleWatcher;

    public Actor2[] units;
    public Actor2 selection;
    public Buffer buffer;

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

    public GameScene(int i, int i1) {
        super(i, i1);
        priority = 16;
        ((GameMain) GameUtils.app.game).world.player.hintShown = false;
    }

    public final void tick(int time, int delta) {
        frames += delta;
        super.tick(time, delta);
    }

    @Override
    public final void updatePainter() {
        if (state2 == 7 || dialog3 == null || dialog3.state == 3 || state2 == 8)
            super.updatePainter();
        else
            dialog3.update();
    }

    @Override
    public final boolean isKeyHeld(int i) {
        boolean bool2 = false;
        if (state2 == 3) {
            KeyRepeat s11 = menuState;
            s11.heldKey = i;
            s11.delay = 300;
            if (!GameUtils.isMenuReady(s11.target)) {
                bool2 = false;
            } else {
                switch (i) {
                case 1:
                case 9:
                    bool2 = GameUtils.dispatchTetrisAction((byte) 3, true, s11);
                    break;
                case 2:
                case 15:
                    bool2 = GameUtils.dispatchTetrisAction((byte) 2, true, s11);
                    break;
                case 3:
                case 11:
                    bool2 = GameUtils.dispatchTetrisAction((byte) 0, true, s11);
                    break;
                case 4:
                case 13:
                    bool2 = GameUtils.dispatchTetrisAction((byte) 1, true, s11);
                    break;
                case 7:
                    bool2 = GameUtils.dispatchTetrisAction((byte) 6, true, s11);
                    break;
                case 8:
                case 16:
                case 17:
                    bool2 = GameUtils.dispatchTetrisAction((byte) 5, true, s11);
                    break;
                case 10:
                case 12:
                case 14:
                case 18:
                case 20:
                    bool2 = GameUtils.dispatchTetrisAction((byte) 4, true, s11);
                    break;
                default:
                    bool2 = false;
                    break;
                }
            }
        }
        return (bool2) ?
            true :
            super.isKeyHeld(i);
    }

    @Override
    public final boolean isSoftKey(int i) {
        boolean bool2 = false;
        if (state2 == 3) {
            if (i == menuState.heldKey) {
                menuState.heldKey = 0;
            }
            switch (i) {
                case 2:
                case 15:
                    bool2 = GameUtils.dispatchTetrisAction((byte) 2, false, menuState);
                    break;

                default:
                    bool2 = false;
                    break;
            }
        }
        return (bool2) ?
            true :
            super.isSoftKey(i);
    }

    public final void onPointer(int action, int soft) {
        if (done && GameUtils.mapKindToIndex(player.kind) != 0) {
            done = false;
            isLocked(-18);
            return;
        }

        switch (state2) {
        case 1:
            ((GameMain) GameUtils.app.game).reset();
            Engine.stopScene(this);
            menuState = null;
            GameUtils.createPlayer(this);
            GameUtils.refreshScene(this);
            ready = false;
            GameUtils.setScreen((byte) 2, this);
            break;
        case 2:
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
            KeyRepeat s11 = menuState;
            final int a = s11.heldKey;
            if (a != 0) {
                s11.delay -= soft;
                if (s11.delay < 0) {
                    if (GameUtils.isMenuReady(s11.target)) {
                        switch (a) {

                            case 3:
                            case 11:
                                 GameUtils.dispatchTetrisAction((byte) 0, true, s11);
                                 break;

                            case 4:
                            case 13:
                                GameUtils.dispatchTetrisAction((byte) 1, true, s11);
                                break;

                            default:
                                break;
                        }
                    }
                    s11.delay += 33;
                }
            }
            GameSession unit3 = this.player;
            switch (unit3.state) {
            case 0:
                if (GameUtils.mapKindToIndex(unit3.kind) == 9) {
                    unit3.shiftTimer += soft;
                    boolean b;
                    b = unit3.toggled;
                    while (unit3.shiftTimer >= 100 && unit3.counter < unit3.limit) {
                        unit3.shiftTimer = 0;
                        Board s13 = unit3.board;
                        // rotate the cells of every row nine columns around the board
                        for (int i = 0; i < 9; i++) {
                            for (int j = 39; j >= s13.top; j--) {
                                Row s14 = s13.rows[j];
                                s14.mask = 0;
                                Block n = s14.cells[0];
                                for (int k = 1; k < 10; k++)
                                    s14.cells[k - 1] = s14.cells[k];
                                s14.cells[9] = n;
                                for (int k = 0; k < 10; k++) {
                                    if (s14.cells[k] != null) {
                                        Block n2 = s14.cells[k];
                                        int i2 = s14.cells[k].row;
                                        n2.column = k;
                                        n2.row = i2;
                                        GameUtils.syncCellPosition(n2);
                                        s14.mask |= 1 << k;
                                    }
                                }
                            }
                        }
                        unit3.counter++;
                        unit3.toggled = !unit3.toggled ? true : false;
                    }
                    if (unit3.toggled != b) {
                        Engine.setPosition((short) (unit3.toggled ? 64 : 52), unit3.owner.top, unit3.owner);
                    }
                }
                Engine.updateUnit(soft, unit3);
                break;
            case 1:
            case 2:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
                Engine.updateUnit(soft, unit3);
                break;
            case 3:
                byte a16;
                a16 = GameUtils.mapKindToIndex(unit3.kind);
                if (unit3.frozen == false && unit3.toggled == false && unit3.elapsed + soft >= unit3.thresholds[0]) {
                    unit3.effect.start(0, unit3.counter);
                    unit3.toggled = true;
                }
                if (a16 == 6 && unit3.effect.started && !unit3.effect.finished) {
                    Engine.playEffect(unit3.effect);
                    GameUtils.startChannel((byte) 9, (byte) 1, true, 100, unit3.channels);
                    if (unit3.limit != 0)
                        GameUtils.startChannel((byte) 10, (byte) 1, true, 100, unit3.channels);
                }
                if (Engine.isChannelDone((byte) 10, unit3.channels) == true)
                    GameUtils.stopChannel((byte) 10, unit3.channels);
                if (Engine.isChannelDone((byte) 9, unit3.channels) == true)
                    GameUtils.stopChannel((byte) 9, unit3.channels);
                Engine.updateUnit(soft, unit3);
                break;
            case 6:
                Engine.updateUnit(soft, unit3);
                if (GameUtils.canAdvance(unit3)) {
                    unit3.counter -= soft;
                    if (unit3.counter <= 0 && unit3.limit < 39) {
                        unit3.limit++;
                        GameUtils.raiseRow(unit3);
                        unit3.counter = unit3.interval;
                    }
                }
                if (Engine.isChannelDone((byte) 12, unit3.channels) == true) {
                    GameUtils.stopChannel((byte) 12, unit3.channels);
                    Engine.resetSprite((byte) 12, unit3.sprite);
                }
                break;
            case 10:
                Engine.updateUnit(soft, unit3);
                byte a12;
                a12 = GameUtils.mapKindToIndex(unit3.kind);
                if (a12 != 2 && a12 != 6 && a12 != 7) {
                    if (unit3.counter > 0) {
                        unit3.counter -= soft;
                        if (unit3.counter <= 0 && unit3.attachment != null) {
                            GameUtils.dropAttachment(unit3);
                            unit3.counter = 0;
                        }
                    }
                }
                break;
            default:
                if (GameUtils.mapKindToIndex(unit3.kind) == 9 &&
                    unit3.effect.started && !unit3.effect.finished)
                    Engine.playEffect(unit3.effect);
                Engine.updateUnit(soft, unit3);
                break;
            }
            idleWatcher.tick(0, soft);
            gauge.update(0, soft);
            menu2.update(0, soft);
            break;
        case 4:
            if (state2 != 8) {
                final ScoreView t11;
                t11 = scoreView;
                t11.selected = 0;
                isLocked(Engine.nextAction(t11));
            }
            break;
        case 7:
            if (dialog2 != null || GameUtils.isRemovableSlot(dialog3) == false)
                break;
            dialog3.onShow();
            dialog3.onHide();
            final GameSession unit2 = player;
            if (GameUtils.mapKindToIndex(unit2.kind) == 2)
                GameUtils.resumeChannel((byte) 5, unit2.match.opponent.channels);
            Engine.setUnitActive(false, unit2.partner);
            Engine.setUnitActive(false, unit2);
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
            if (flag == false) {
                flag = true;
                Engine.saveState(((GameMain) GameUtils.app.game).world.player);
            }
            break;
        default:
            break;
        }
        super.onPointer(action, soft);
    }

    public final void releaseResources() {
        GameUtils.setScreen((byte) 8, this);

        GameMain e22;
        e22 = (GameMain) GameUtils.app.game;
        Engine.saveState(e22.world.player);
        Counter2 k11;
        k11 = e22.world.player.count;
        if (k11.asset != null) {
            GameUtils.clearLine(k11.asset);
            k11.asset = null;
        }
        if (dialog2 != null)
            GameUtils.closeDialog(this);
        if (dialog3 != null)
            GameUtils.closeDialog(this);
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
        if (menuState != null) {
            menuState = null;
        }
        Engine.stopScene(this);
        if (palette != null)
            Engine.closePalette((byte) 4, 2, palette);
        if (cursor != null)
            GameUtils.releaseCursor(cursor);
        Timer2 g10;
        g10 = ((GameMain) GameUtils.app.game).world.timer;
        if (g10.task != null) {
            GameUtils.stopTask(g10.task);
            g10.task = null;
        }
        player = null;
        super.releaseResources();
    }

    public final boolean hasResource() {
        GameMain e20;
        e20 = (GameMain) GameUtils.app.game;
        if (super.hasResource() &&
            player != null && player.resources != null && Engine.isReady(player.resources)) {
            Counter2 k9;
            k9 = e20.world.player.count;
            if (k9.asset != null && Engine.isLoaded(k9.asset))
                return true;
        }
        return false;
    }

    public final boolean dispatchEvent(final Drawable2 f24, int i1, int i2) {
        boolean b20 = false;
        boolean b22 = false;

        if (i1 == 1) {
            GameData.playCue(2, ((GameMain) GameUtils.app.game).world.context.audio);
            byte k14 = phase == 0 ? mode : phase;
            byte b25 = k14;
            if (mode == 17 && state2 != 7) {
                final LevelPanel t23;
                t23 = (LevelPanel) dialog3;
                final short i29 = ((SelectableItem) Toolbox.childAt(t23.list.selected, t23.list)).kind;
                GameUtils.closeDialog(this);
                if (k14 == 17 && i29 != 1)
                    isLocked(-16);
            }
            else {
                GameUtils.closeDialog(this);
                if (dialog3 == null && b25 == 3) {
                    GameUtils.setScreen((byte) 3, this);
                } else if (b25 == 1) {
                    GameUtils.setPanelAction(4, -18, rightPanel);
                    GameUtils.setPanelAction(6, 6, leftPanel);
                    if (mode != 3)
                        GameUtils.setScreen((byte) 3, this);
                } else if (b25 == 2) {
                    GameUtils.setPanelAction(6, 6, leftPanel);
                    GameUtils.setPanelAction(4, -18, rightPanel);
                    if (mode != 3) {
                        GameUtils.setScreen((byte) 3, this);
                        GameUtils.resetUnit(player);
                    }
                } else if (b25 != 5 && b25 != 4 && b25 != 7 && b25 != 6 && dialog3 == null && state2 != 8) {
                    final ScoreView i39 = scoreView;
                    isLocked(Engine.nextAction(i39));
                }
            }
            menuState.heldKey = 0;
            GameUtils.clearInput(player);
            b22 = true;
        }

        if (!b22 && !super.dispatchEvent(f24, i1, i2))
            b20 = false;
        else
            b20 = true;

        return b20;
    }

    public final void loadResource() {
        super.loadResource();
        Counter2 k2 = ((GameMain) GameUtils.app.game).world.player.count;
        if (k2.asset == null) {
            k2.asset = Engine.loadAsset(524304);
        }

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
            if (GameUtils.mapKindToIndex(player.kind) == 0) {
                done = true;
                if (ready)
                    GameUtils.updateState((byte) 1, false, player);
                else
                    GameUtils.setScreen((byte) 2, this);
            } else {
                flag = true;
                boolean b6 = scoreView.selected != -1 ? true : false;
                if (b6 == false)
                    isLocked(-18);
                else {
                    final ScoreView l = scoreView;
                    isLocked(l.action);
                }
            }
        }
        super.onRefresh();
    }

    public final void onMenuChanged() {
        final PlayerState s4 = ((GameMain) GameUtils.app.game).world.player;
        final Counter2 b7 = s4.count;
        if ( b7.asset == null ||
            Engine.isLoaded(b7.asset) == false || mode == 8 || mode == 9)
            return;
        int soft2 = -1;
        int pos2 = player.level - 1;
        if (pos2 >= 0 && pos2 <= 4)
            soft2 = 2;
        if ((soft2 == -1) && (pos2 >= 5 && pos2 <= 9))
            soft2 = 3;
        if ((soft2 == -1) && (pos2 >= 10 && pos2 <= 14))
            soft2 = 4;
        if (mode == 4)
            Engine.showHint(1, false, s4);
        else if (soft2 != -1)
            Engine.showHint(soft2, true, s4);
    }

    public final boolean isLocked(int i) {

        if (Engine.isActive(this) == false)
            return true;
        boolean b13;
        b13 = true;
        switch (i) {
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
        case 1:
            Engine.popState(this);
            Engine.setSceneFlag(false, this);
            final ScoreView k38;
            k38 = scoreView;
            k38.page = 3;
            k38.selected = -1;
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
            b13 = false;
            break;
        }
        if (b13 == false && dialog3 != null)
            b13 = dialog3.consumesKey(i);
        if (b13 == false && super.isLocked(i) == false)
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
            if (state2 == 6) {
                isLocked(-18);
                if (GameUtils.mapKindToIndex(player.kind) == 0)
                    GameUtils.updateState((byte) 1, false, player);
            }
        }
        Engine.setPosition((short) 108, (short) 148, ((GameMain) GameUtils.app.game).world.hud);
    }

    public final void setup() {
        super.setup();
        // the scene's frames run while it is set up (unload takes the ticker out again)
        Engine.host.game.scheduler.add(ticker);
        GameUtils.setPanelAction(6, 6, leftPanel);
        GameUtils.setPanelAction(4, -18, rightPanel);
        GameUtils.enterScene(this);
    }
}
