/*
 * Holds static helpers for a falling-block game on Java ME. handleAction turns a player action
 * byte into moves, rotations, soft and hard drops and holds; it routes through moveOrRotate and
 * GameData for collision, locking and display. applyToRows sweeps board rows upward from a
 * starting row and shifts whole pieces or single blocks according to an operation code. It marks
 * each piece as visited during the sweep and clears those marks afterwards. releaseScene, endTurn,
 * showScorePopup and the widget and scroll helpers handle teardown, turn bookkeeping and UI nodes,
 * mostly branching on GameSession.mode. syncRecords saves or reloads a RecordTable through a
 * RecordStore-backed Stream that starts with a marker and a version header.
 */
import javax.microedition.rms.RecordStore;

/**
 * Every member is static, so the class keeps no state of its own and works only on the objects
 * passed in.
 */
public final class GameUtil {

    /**
     * Returns true for action codes 0 to 6 even when a flag or the phase made the action do
     * nothing; only an unknown code returns false. Codes 0 and 1 shift sideways, 4 and 5 rotate, 2
     * soft-drops, 3 hard-drops and 6 holds.
     */
    public static boolean handleAction(byte action, boolean fast, InputContext ctx) {
        GameSession game = ctx.game;
        boolean handled = true;
        switch (action) {
            case 0:
                moveOrRotate(0, game);
                break;
            case 1:
                moveOrRotate(1, game);
                break;
            case 2:
                if (game.softDropEnabled) {
                    softDrop(fast, game);
                }
                break;
            case 3:
                if (game.hardDropEnabled) {
                    // A hard drop acts only while phaseOf reports 4 or 5; in any other phase the
                    // break leaves the piece alone, but handled stays true.
                    int state = phaseOf(game.phase);
                    if (state != 4 && state != 5) {
                        break;
                    }
                    game.hardDropped = true;
                    if (game.mode == 5) {
                        GameData.recordGoal(game.goal, game);
                    }
                    Piece piece = game.current;
                    int distance;
                    // With a ghost, the landing cell is already known, so the piece jumps straight
                    // to it. For example, ghost row 30 minus piece row 22 gives a distance of 8,
                    // because larger row numbers lie lower on the board.
                    if (game.ghost != null) {
                        int column = game.ghost.column;
                        int row = game.ghost.row;
                        distance = row - piece.row;
                        GameData.moveTo(column, row, piece);
                    } else {
                        // Without a ghost, dropToBottom moves the piece, and its return value is
                        // used as the fall distance.
                        distance = GameData.dropToBottom(piece, game);
                    }
                    boolean scored;
                    // Every mode except 10 scores the hard drop; mode 10 leaves the choice to
                    // scoresHardDrop.
                    if (game.mode != 10) {
                        scored = true;
                    } else {
                        scored = GameData.scoresHardDrop(game);
                    }
                    if (scored) {
                        // Two points per row fallen, so the 8-row drop above adds 16.
                        game.score.points += distance * 2;
                    }
                    // The drop timer and the move-reset budget are zeroed before resetPieceState
                    // and landPiece run, so no fall tick or lock reset carries into the landing.
                    game.dropTimer = 0;
                    game.moveResets = 0;
                    resetPieceState(game);
                    landPiece(game);
                }
                break;
            case 4:
                moveOrRotate(2, game);
                break;
            case 5:
                moveOrRotate(3, game);
                break;
            case 6:
                // hold: park the current piece or swap it with the held one
                if (game.canHold && (phaseOf(game.phase) == 4 || phaseOf(game.phase) == 5)) {
                    // canHold is cleared further down, so a second hold is refused until something
                    // sets the flag again.
                    resetPieceState(game);
                    // Type 5 is the only type that moveOrRotate runs the corner test for; its spin
                    // flags are cleared so they do not carry over to the piece that takes its
                    // place.
                    if (GameData.pieceType(game.current) == 5) {
                        game.tSpin = false;
                        game.tSpinKind = -1;
                    }
                    // With an empty hold slot, the current piece is parked, the next one is
                    // spawned and the preview is refreshed. Otherwise the held and current pieces
                    // trade places and no new piece is drawn.
                    if (game.held == null) {
                        game.held = game.current;
                        spawnNext(game);
                        refreshPreview(game.scene);
                    } else {
                        Piece swapped = game.held;
                        game.held = game.current;
                        game.current = swapped;
                    }
                    // The new current piece always restarts at the spawn position. The held piece
                    // is reset to rotation 0 and refreshed, so it is stored in its base
                    // orientation.
                    placeAtSpawn(game.current);
                    game.held.rotation = 0;
                    GameData.refreshPiece(true, game.held);
                    if (game.mode == 5) {
                        GameData.refreshAssist(game);
                    }
                    // The scene reads both pieces through its own game reference: the held piece
                    // is shown with byte 5 and laid out in the slot groups, and the current piece
                    // is shown with byte 2.
                    Scene scene = game.scene;
                    GameSession sceneGame = scene.game;
                    Piece heldPiece = sceneGame.held;
                    Group[] slots = scene.slots;
                    showPiece(heldPiece, (byte) 5, slots);
                    layoutPiece(heldPiece, slots);
                    showPiece(sceneGame.current, (byte) 2, scene.slots);
                    GameData.setPieceSlot((byte) 0, game.current);
                    GameData.setPieceSlot((byte) 1, game.held);
                    game.canHold = false;
                    GameData.updateHoldDisplay(game);
                    // With no pending state, the new current piece starts falling and state 4 is
                    // entered; otherwise state 10 is set and beginFall is not called.
                    if (game.pendingState == 0) {
                        beginFall(game);
                        GameData.setState((byte) 4, false, game);
                        break;
                    }
                    GameData.setState((byte) 10, false, game);
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Walks rows from fromRow up to board.top and applies op to each unvisited, unanchored piece
     * it meets. Op 0 shifts the piece by (0,-1), op 3 hands a pushable piece an offset of (1,0),
     * and op 4 without sticky or line gravity lowers single blocks. Ops 1 and 2, and op 4 with
     * gravity, move whole pieces when canMove allows. Returns true if any piece or block was
     * shifted.
     */
    public static boolean applyToRows(int op, int fromRow, Board board) {
        boolean changed = false;
        GameSession game = board.game;
        int stacked;
        // stacked is 1 when either sticky or line gravity applies; it only changes how op 4
        // behaves.
        if (!GameData.usesStickyGravity(game) && !GameData.usesLineGravity(game)) {
            stacked = 0;
        } else {
            stacked = 1;
        }
        for (int row = fromRow; row >= board.top; row--) {
            BoardRow line = board.rows[row];
            int moved = 1;
            // A row is scanned again while the last pass moved something, because a moved piece
            // can free room for another in the same row. Only the whole-piece branch sets moved,
            // so ops 0 and 3 and non-gravity op 4 make a single pass. The loop also stops once the
            // row holds no blocks.
            while (moved != 0 && line.blockCount != 0) {
                moved = 0;
                for (int col = 0; col < 10; col++) {
                    Block block = line.cells[col];
                    if (block != null) {
                        Piece piece = block.piece;
                        int onlyLinked;
                        // Op 1 limits the sweep to pieces with a non-zero group or flag bit 8;
                        // every other op takes any piece that is neither visited nor anchored.
                        if (op == 1) {
                            onlyLinked = 1;
                        } else {
                            onlyLinked = 0;
                        }
                        int eligible;
                        // visited marks a piece already handled in this sweep, so a piece spanning
                        // several cells or rows moves only once.
                        if (!piece.visited && !isAnchored(piece)) {
                            if (onlyLinked != 0) {
                                if (piece.group != 0) {
                                    eligible = 1;
                                } else if ((piece.flags & 8) != 0) {
                                    eligible = 1;
                                } else {
                                    eligible = 0;
                                }
                            } else {
                                eligible = 1;
                            }
                        } else {
                            eligible = 0;
                        }
                        if (eligible != 0) {
                            // Non-gravity op 4 moves the piece's blocks one at a time, and only
                            // those at or above fromRow (row <= fromRow); any parts lower down
                            // stay where they are.
                            if (op == 4 && stacked == 0) {
                                for (Block part = headBlock(piece.blocks); part != null; part = part.next) {
                                    if (part.row <= fromRow) {
                                        shiftBlock(0, 1, true, part);
                                    }
                                }
                                changed = true;
                                piece.visited = true;
                            } else if (op != 4 && op != 1 && op != 2) {
                                if (op == 0) {
                                    shiftPiece(0, -1, true, piece);
                                    piece.visited = true;
                                    changed = true;
                                } else if (op == 3 && piece.pushable) {
                                    movePieceOnBoard(piece, 1, 0, board);
                                    changed = true;
                                }
                            } else {
                                // Outside mode 1 the direction is always 2. In mode 1, op 1 also
                                // uses 2, while op 2 looks at the piece's head block. If its color
                                // matches pushColor, the direction is 3 when it is also
                                // leftPushColor, 1 when it is rightPushColor and 0 otherwise. Any
                                // other color gives direction 0.
                                GameSession owner = board.game;
                                int direction;
                                if (owner.mode != 1) {
                                    direction = 2;
                                } else if (op == 2) {
                                    byte color = GameData.blockColor(headBlock(piece.blocks));
                                    if (color == owner.pushColor) {
                                        if (color == owner.leftPushColor) {
                                            direction = 3;
                                        } else if (color == owner.rightPushColor) {
                                            direction = 1;
                                        } else {
                                            direction = 0;
                                        }
                                    } else {
                                        direction = 0;
                                    }
                                } else {
                                    direction = 2;
                                }
                                // Direction 1 maps to (1,0), 3 to (-1,0) and 2 to (0,1); direction
                                // 0 leaves both offsets at zero.
                                int dx = 0;
                                int dy = 0;
                                if (direction == 1) {
                                    dx = 1;
                                }
                                if (direction == 3) {
                                    dx = -1;
                                }
                                if (direction == 2) {
                                    dy = 1;
                                }
                                int shifted = 0;
                                if (GameData.canMove(dx, dy, piece)) {
                                    shiftPiece(dx, dy, true, piece);
                                    piece.visited = true;
                                    shifted = 1;
                                }
                                // shiftPiece and movePieceOnBoard get the same offset, and only
                                // after canMove has accepted it. Setting moved makes the while
                                // loop scan this row again.
                                if (shifted != 0) {
                                    movePieceOnBoard(piece, dx, dy, board);
                                    changed = true;
                                    moved = 1;
                                }
                            }
                        }
                    }
                }
                // After each pass, non-gravity op 4 hands settleRow this row and the one below it
                // (row + 1), so fromRow must have a row beneath it.
                if (op == 4 && stacked == 0) {
                    settleRow(board.rows[row], board.rows[row + 1]);
                }
            }
        }
        // The visited marks are cleared for rows 39 down to 17, and only when something moved,
        // because otherwise none were set.
        if (changed) {
            for (int row = 39; row > 16; row--) {
                BoardRow line = board.rows[row];
                for (int col = 0; col < 10; col++) {
                    if (hasBlock(col, line)) {
                        line.cells[col].piece.visited = false;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Actions 0 and 1 shift the current piece one column left or right, and 2 and 3 rotate it. Any
     * move or rotation that succeeds spends one move reset and resets the lock timer while resets
     * remain. It also refreshes the assist in mode 5 and reports the change to GameData.
     */
    private static void moveOrRotate(int action, GameSession game) {
        switch (action) {
            case 0:
            case 1:
                {
                    int dx;
                    if (action == 0) {
                        dx = -1;
                    } else {
                        dx = 1;
                    }
                    // Both the collision test and isMoveAllowed must pass. A sideways move always
                    // clears tSpin, because only a rotation sets it.
                    if (GameData.canMove(dx, 0, game.current) && isMoveAllowed(game)) {
                        game.tSpin = false;
                        shiftPiece(dx, 0, true, game.current);
                        // moveResets is decremented before the test, so with 1 left it falls to 0
                        // and the lock timer is not reset. Nothing stops it going negative on
                        // later moves.
                        int resets = game.moveResets - 1;
                        game.moveResets = resets;
                        if (resets > 0) {
                            GameData.resetLockTimer(game);
                        }
                        if (game.mode == 5) {
                            GameData.refreshAssist(game);
                        }
                        GameData.onPieceMoved(game);
                    }
                    return;
                }
            case 2:
            case 3:
                {
                    Piece piece = game.current;
                    boolean rotated;
                    rotate: {
                        // Action 2 steps the rotation up unless mode 10 reports it reversed.
                        // Action 3, and a reversed action 2, fall through to the step down.
                        // Rotation wraps within 0 to 3: from 3 up gives 0, and from 0 down gives
                        // 3.
                        if (action == 2) {
                            int clockwise;
                            if (game.mode != 10) {
                                clockwise = 1;
                            } else if (!rotationReversed(game)) {
                                clockwise = 1;
                            } else {
                                clockwise = 0;
                            }
                            if (clockwise != 0) {
                                int rotation;
                                if (piece.rotation >= 3) {
                                    rotation = 0;
                                } else {
                                    rotation = piece.rotation + 1;
                                }
                                // The boolean from rotateTo decides whether spin detection and
                                // reset accounting run at all.
                                rotated = rotateTo(rotation, piece);
                                break rotate;
                            }
                        }
                        int rotation;
                        if (piece.rotation <= 0) {
                            rotation = 3;
                        } else {
                            rotation = piece.rotation - 1;
                        }
                        rotated = rotateTo(rotation, piece);
                    }
                    if (rotated) {
                        if (GameData.pieceType(game.current) == 5) {
                            int checkSpin;
                            // Mode 0 always leaves tSpin false and tSpinKind untouched; every
                            // other mode runs the corner test.
                            if (game.mode != 0) {
                                checkSpin = 1;
                            } else {
                                checkSpin = 0;
                            }
                            int spin;
                            if (checkSpin == 0) {
                                spin = 0;
                            } else {
                                // three-corner test around the rotated piece
                                Piece current = game.current;
                                int column = current.column;
                                int row = current.row;
                                // A corner beyond the left or right wall, or below row 39, starts
                                // as true and so counts as filled.
                                boolean rightAbove = true;
                                boolean rightBelow = true;
                                boolean leftAbove = true;
                                boolean leftBelow = true;
                                if (column > 0) {
                                    leftAbove = isOccupied(column - 1, row - 1, game.board);
                                    if (row < 39) {
                                        leftBelow = isOccupied(column - 1, row + 1, game.board);
                                    }
                                }
                                if (column < 9) {
                                    rightAbove = isOccupied(column + 1, row - 1, game.board);
                                    if (row < 39) {
                                        rightBelow = isOccupied(column + 1, row + 1, game.board);
                                    }
                                }
                                boolean frontA = false;
                                boolean frontB = false;
                                boolean backA = false;
                                boolean backB = false;
                                // The four diagonal corners are renamed relative to the rotation.
                                // The front pair lies on the side the rotation points to and the
                                // back pair on the opposite side; at rotation 0 the front is the
                                // two corners above.
                                switch (current.rotation) {
                                    case 0:
                                        frontA = leftAbove;
                                        frontB = rightAbove;
                                        backA = leftBelow;
                                        backB = rightBelow;
                                        break;
                                    case 1:
                                        frontA = rightAbove;
                                        frontB = rightBelow;
                                        backA = leftAbove;
                                        backB = leftBelow;
                                        break;
                                    case 2:
                                        frontA = rightBelow;
                                        frontB = leftBelow;
                                        backA = rightAbove;
                                        backB = leftAbove;
                                        break;
                                    case 3:
                                        frontA = leftBelow;
                                        frontB = leftAbove;
                                        backA = rightBelow;
                                        backB = rightAbove;
                                        break;
                                    default:
                                        break;
                                }
                                // Both front corners plus at least one back corner give kind 1,
                                // and both back corners plus at least one front corner give kind
                                // 0; anything else gives -1. For example, at rotation 0 with both
                                // upper corners and the lower-left corner filled, kind is 1. With
                                // all four filled, the first test wins.
                                if (frontA && frontB && (backA || backB)) {
                                    game.tSpinKind = 1;
                                } else if (backA && backB && (frontA || frontB)) {
                                    game.tSpinKind = 0;
                                } else {
                                    game.tSpinKind = -1;
                                }
                                if (game.tSpinKind != 1 && game.tSpinKind != 0) {
                                    spin = 0;
                                } else {
                                    spin = 1;
                                }
                            }
                            if (spin != 0) {
                                game.tSpin = true;
                            } else {
                                game.tSpin = false;
                            }
                        }
                        // The same reset accounting as a sideways move applies.
                        int resets = game.moveResets - 1;
                        game.moveResets = resets;
                        if (resets > 0) {
                            GameData.resetLockTimer(game);
                        }
                        if (game.mode == 5) {
                            GameData.refreshAssist(game);
                        }
                        GameData.onPieceRotated(game);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Clears the global effects and runs cleanup that depends on the mode, and every branch ends
     * in resetSession. It then empties the scene's effect layer, detaches block sprites from board
     * rows 20 to 39 and drops the scene's references.
     */
    public static void releaseScene(Scene scene) {
        GameData.clearEffects(((Application) GameData.engine.app).ui.effects);
        GameSession game = scene.game;
        switch (game.mode) {
            case 0:
                {
                    // Mode 0 puts the special piece into state 8 and detaches nodes 39 to 41 of a
                    // loaded resource pack. It closes menu panel 7 if present, closes the
                    // challenge and then resets the session.
                    if (game.specialPiece != null) {
                        GameData.setSpecialState((byte) 8, game.specialPiece);
                    }
                    ResourcePack pack = loadResource(655380);
                    for (int i = 0; i < 3; i++) {
                        GameData.attachNode((Group) null, (Node) findNode(pack, 39 + i));
                    }
                    if (game.menus.entries[7] != null) {
                        closePanel((byte) 7, game.menus);
                    }
                    closeChallenge(game.challenge);
                    resetSession(game);
                    break;
                }
            case 1:
                if (game.clearEffect != null) {
                    // Each effect node is handed to attachNode with no parent group, and then its
                    // field is cleared so the scene no longer holds it.
                    GameData.attachNode(null, game.clearEffect);
                    game.clearEffect = null;
                }
                if (game.bonusEffect != null) {
                    GameData.attachNode(null, game.bonusEffect);
                    game.bonusEffect = null;
                }
                resetSession(game);
                break;
            case 2:
                // Mode 2 passes the overlay to attachNode with a null group but, unlike the
                // default branch, leaves the overlay field set and does not test it for null.
                GameData.attachNode((Group) null, (Node) game.overlay);
                resetSession(game);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
                resetSession(game);
                break;
            case 7:
                if (game.banner != null) {
                    GameData.attachNode((Group) null, (Node) game.banner);
                    game.banner = null;
                }
                resetSession(game);
                break;
            case 8:
                closeChallenge(game.challenge);
                resetSession(game);
                break;
            case 11:
                closeChallenge(game.challenge);
                resetSession(game);
                break;
            default:
                if (game.overlay != null) {
                    GameData.attachNode((Group) null, (Node) game.overlay);
                    game.overlay = null;
                }
                resetSession(game);
                break;
        }
        if (scene.effects != null) {
            EffectLayer layer = scene.effects;
            // Emitters are unbound and lose their target first, and then the active items are
            // removed. The second loop covers all 10 item slots, reaching items beyond
            // activeCount, and nulls each slot before the arrays themselves are dropped.
            for (int i = 0; i < layer.emitterCount; i++) {
                Emitter emitter = layer.emitters[i];
                GameData.bindEmitter(null, 0, emitter);
                emitter.target = null;
            }
            for (int i = 0; i < layer.activeCount; i++) {
                if (layer.items[i] != null) {
                    removeEffect(layer.items[i], layer);
                }
            }
            layer.activeCount = 0;
            for (int i = 0; i < 10; i++) {
                if (layer.items[i] != null) {
                    removeEffect(layer.items[i], layer);
                    layer.items[i] = null;
                }
            }
            layer.emitters = null;
            layer.items = null;
            layer.sprites = null;
            // UI panel 9 is closed only when the scene had an effect layer.
            closePanel((byte) 9, ((Application) GameData.engine.app).ui.panels);
        }
        if (scene.slots != null) {
            Group[] slots = scene.slots;
            // The board is taken from GameData.currentSession(), not from scene.game. Rows with
            // neither blocks nor markers are skipped.
            Board board = GameData.currentSession().board;
            for (int i = 0; i < 20; i++) {
                BoardRow row = board.rows[i + 20];
                if (row.blockCount != 0 || row.markerCount != 0) {
                    for (int col = 0; col < 10; col++) {
                        if (hasBlock(col, row)) {
                            GameData.attachNode((Group) null, (Node) row.cells[col].sprite);
                        }
                    }
                }
            }
            // Only the first 9 slot entries are nulled before scene.slots itself is cleared below.
            for (int i = 0; i < 9; i++) {
                slots[i] = null;
            }
        }
        scene.effects = null;
        scene.slots = null;
        // The background is released only if present, and the field is nulled so a second call
        // skips it.
        if (scene.background != null) {
            GameData.release(scene.background);
            scene.background = null;
        }
    }

    /**
     * Settles the combo counters and chooses a pending state: 7 if one was already pending, or
     * else 6 when incoming is flagged and its first entry is non-zero. It then runs the
     * turn-advance work for the mode and sets phase 3 when nothing is pending, or 10 otherwise.
     */
    private static void endTurn(PlayPhase turn) {
        GameSession game = turn.game;
        ScoreState score = game.score;
        ComboState combo = score.combo;
        GameData.updateCombo(score.stats.total, combo);
        setComboFlag((byte) 1, (byte) 0, combo);
        // Award slot 2 is cancelled when counts[0] is positive and the combo was not kept. kept
        // and counts[0] are reset either way, so the next turn counts from zero.
        if (combo.counts[0] > 0 && !combo.kept) {
            combo.awards[2] = false;
        }
        combo.kept = false;
        combo.counts[0] = 0;
        GameData.addComboEvent((byte) 18, 1, combo);
        int next = 0;
        if (game.pendingState != 0) {
            next = 7;
        }
        // An existing pending state wins and is rewritten as 7, so incoming data only sets 6 when
        // nothing was pending.
        if (next == 0 && game.hasIncoming && game.incoming[0] != 0) {
            next = 6;
        }
        if (next != 0) {
            game.pendingState = next;
        }
        // Mode 2 also zeroes moveCount and progress before advancing. Mode 11 advances first and
        // then, if a challenge is active, clears the highlight and marker layers, shows the result
        // and finishes the challenge. Mode 12 refreshes and counts the targets and forces state 7
        // once they are all cleared, before advancing. Mode 0 advances and then finishes an active
        // challenge without showing a result.
        byte mode = game.mode;
        if (mode != 0) {
            if (mode != 12) {
                if (mode != 11) {
                    if (mode != 2) {
                        advanceTurn(game);
                    } else {
                        game.moveCount = 0;
                        game.progress = 0;
                        advanceTurn(game);
                    }
                } else {
                    advanceTurn(game);
                    if (game.challenge.active) {
                        if (game.challenge.active) {
                            clearLayer(game.board.highlightLayer, game);
                            clearLayer(game.board.markerLayer, game);
                        }
                        showResult(true, game);
                        GameData.finishChallenge(game.challenge);
                    }
                }
            } else {
                GameData.updateTargets(game);
                GameData.countTargets(game);
                if (GameData.targetsCleared(game)) {
                    game.pendingState = 7;
                }
                advanceTurn(game);
            }
        } else {
            advanceTurn(game);
            if (game.challenge.active) {
                GameData.finishChallenge(game.challenge);
            }
        }
        // The pending state is read after the mode branches, so mode 12's forced state 7 leads to
        // phase 10.
        if (game.pendingState == 0) {
            setPhase((byte) 3, turn);
            return;
        }
        setPhase((byte) 10, turn);
    }

    /**
     * Shows score text entry 29 + kind in one of the queue's popups, advancing past busy popups,
     * creating a popup on first use and marking the queue dirty. Entries 35 and 40 get " +"
     * appended when the streak is at least 5.
     */
    public static void showScorePopup(int kind, ScoreState score, PopupQueue queue) {
        // An index of -1 is advanced only by the second test. Any other index is advanced here,
        // and again if the popup it lands on is still busy. Only that second advance wraps index 5
        // to 0.
        if (queue.index != -1) {
            queue.index = GameData.nextPopupIndex(queue);
        }
        if (queue.index == -1 || queue.popups[queue.index] != null && isPopupBusy(queue.popups[queue.index])) {
            queue.index = GameData.nextPopupIndex(queue);
            if (queue.index == 5) {
                queue.index = 0;
            }
        }
        if (queue.popups[queue.index] == null) {
            queue.popups[queue.index] = new Popup(queue.layer);
        }
        Popup popup = queue.popups[queue.index];
        int textId = 29 + kind;
        // count is raised first, and while it stays below 2 the group and text box at that index
        // are built if missing and moved to the origin. Otherwise count is stepped back. Starting
        // from 0, the first call builds index 1; later calls raise count to 2 and drop it back to
        // 1, reusing that box.
        popup.count++;
        if (popup.count < 2) {
            if (popup.groups[popup.count] == null) {
                popup.groups[popup.count] = new Group();
                popup.groups[popup.count].visible = true;
            }
            GameData.attachNode((Group) popup, (Node) popup.groups[popup.count]);
            Group group = popup.groups[popup.count];
            // The group and the text box are both sized 71 by 36.
            short[] size = new short[2];
            size[0] = 71;
            size[1] = 36;
            setExtent(size, group);
            if (popup.boxes[popup.count] == null) {
                Frames frames = GameData.getFrames(loadResource(1441836), 8);
                popup.boxes[popup.count] = new TextBox();
                GameData.applyFrames(frames, popup.boxes[popup.count]);
                TextBox box = popup.boxes[popup.count];
                // Alignment and wrapping are changed only when they differ, so relayout and rewrap
                // run only on a real change.
                if (box.align != 1) {
                    box.align = 1;
                    relayout(box);
                }
                GameData.setBoxSize((short) 71, (short) 36, popup.boxes[popup.count]);
                TextBox wrapped = popup.boxes[popup.count];
                if (true != wrapped.wrap) {
                    wrapped.wrap = true;
                    if (wrapped.wrap) {
                        GameData.rewrap(wrapped);
                    }
                    relayout(wrapped);
                }
                // The box is attached under its group only when it is first created; later calls
                // just reposition it.
                GameData.attachNode(popup.groups[popup.count], popup.boxes[popup.count]);
            }
            GameData.setPosition((short) 0, (short) 0, popup.groups[popup.count]);
            GameData.setPosition((short) 0, (short) 0, popup.boxes[popup.count]);
        } else {
            popup.count--;
        }
        ShortText text = new ShortText();
        GameData.copyText(GameData.getText(loadResource(1277991), textId).chars, text);
        if ((textId == 35 || textId == 40) && score.stats.streak >= 5) {
            GameData.appendText(" +", text);
        }
        GameData.setText(text, popup.boxes[popup.count]);
        showPopup(true, popup);
        queue.dirty = true;
    }

    /**
     * Places the scroll thumb on its track. range is the track's y minus the thumb's y, and the
     * offset is that range scaled by the view's scroll fraction in 16.16 fixed point. With no
     * view, the thumb goes to offset 0.
     */
    public static void updateScrollBar(ScrollLink link) {
        int range = link.track.y - link.thumb.y;
        short offset = 0;
        if (link.view != null) {
            ScrollView view = link.view;
            short extent;
            if (view.vertical) {
                extent = view.content.height;
            } else {
                extent = view.content.width;
            }
            // When the content's extent along the scroll axis exceeds contentExtent minus
            // viewSize, the thumb is set at the full range with no fraction computed.
            if (extent > contentExtent(link.view) - link.view.viewSize) {
                offset = (short) range;
            } else {
                ScrollView target = link.view;
                short[] delta = new short[2];
                GameData.computeScroll(delta, scrollTarget(target), false, target.content);
                int ratio;
                if (target.vertical) {
                    short maxY = GameData.maxScrollY(target);
                    // The >= test also keeps the divisor positive, so the division below never
                    // sees zero or a negative span.
                    if (target.content.y >= maxY) {
                        ratio = 0;
                    } else {
                        // The scrolled share is shifted left 16 bits in long arithmetic, so the
                        // shift cannot overflow an int. For example, a delta of -30 with 60 left
                        // to maxY gives 32768, and with a range of 100 the offset is 32768 * 100
                        // >> 16 = 50.
                        ratio = (int) (((long) -delta[1] << 16) / (maxY - target.content.y));
                    }
                } else {
                    short maxX = maxScrollX(target);
                    if (target.content.offsetX >= maxX) {
                        ratio = 0;
                    } else {
                        // The horizontal case uses delta[0] and offsetX in the same fraction.
                        ratio = (int) (((long) -delta[0] << 16) / (maxX - target.content.offsetX));
                    }
                }
                offset = (short) (ratio * range >> 16);
            }
        }
        GameData.setPosition(link.thumb.x, offset, (Node) link.thumb);
    }

    /**
     * First updates the widget's child visuals from its focus, press or checked state, depending
     * on its kind. Then, for event -128 on kinds -3, -4, -5 and -18, it moves the form's cursor
     * onto the widget in phase 1 and detaches the cursor in any other phase.
     */
    public static void onWidgetEvent(Form form, Node node, int event, int phase) {
        if (node instanceof Widget) {
            Widget widget = (Widget) node;
            byte kind = widget.kind;
            // Kind -1 gives its text box frame set 3 when focused and pressed, and frame set 2
            // otherwise.
            if (kind == -1) {
                int frame = 2;
                if (widget.focused && widget.pressed) {
                    frame = 3;
                }
                GameData.applyFrames(GameData.getFrames(loadResource(1441836), frame), (TextBox) GameData.childAt(0, widget));
            } else if (-5 != kind && -3 != kind && -4 != kind && -18 != kind) {
                if (kind != -7 && kind != -6) {
                    // Kinds -8 and -9 show toggle state 1 when focused and checked, 0 when focused
                    // and unchecked, and 2 whenever unfocused.
                    if (kind == -8 || kind == -9) {
                        ToggleIcon toggle = (ToggleIcon) GameData.childAt(0, widget);
                        int state = 2;
                        if (widget.focused) {
                            if (widget.checked) {
                                state = 1;
                            } else {
                                state = 0;
                            }
                        }
                        setToggleState(state, toggle);
                    }
                } else {
                    // Kinds -6 and -7 highlight their first child exactly while focused.
                    Highlight highlight = (Highlight) GameData.childAt(0, widget);
                    if (widget.focused) {
                        setHighlighted(true, highlight);
                    } else {
                        setHighlighted(false, highlight);
                    }
                }
            }
            byte currentKind = widget.kind;
            if (event == -128 && (-3 == currentKind || -5 == currentKind || -4 == currentKind || -18 == currentKind)) {
                if (phase == 1) {
                    // A -18 widget restarts child 1's animation on a focused press only if that
                    // animation is already running.
                    if (-18 == currentKind && widget.focused && widget.pressed) {
                        AnimatedIcon icon = (AnimatedIcon) GameData.childAt(1, widget);
                        if (icon.animating) {
                            restartAnimation(icon);
                        }
                    }
                    Cursor cursor = form.cursor;
                    // The cursor and its first child both take the widget's offsetX and y before
                    // the cursor is attached under the widget.
                    setExtent(makePair(widget.offsetX, widget.y), cursor);
                    Node cursorChild = GameData.childAt(0, cursor);
                    setExtent(makePair(widget.offsetX, widget.y), cursorChild);
                    GameData.attachNode((Group) widget, (Node) cursor);
                    byte kindNow = widget.kind;
                    // Kinds -3 and -5 reset and refresh the cursor in its own style; -4 and -18
                    // place it against the widget's first child instead.
                    if (kindNow != -4 && kindNow != -18) {
                        GameData.resetCursor(cursor, cursor.style);
                        refreshCursor(cursor);
                        return;
                    }
                    GameData.placeCursor(cursor, GameData.childAt(0, widget), widget);
                    return;
                }
                // Outside phase 1, a running animation on child 2 of a -18 widget is rewound to
                // frame 0, redrawn and stopped before the cursor is detached.
                if (-18 == currentKind) {
                    AnimatedIcon icon = (AnimatedIcon) GameData.childAt(2, widget);
                    if (icon.animating) {
                        icon.frame = 0;
                        GameData.refreshAnimation((Animation) icon);
                        GameData.stopAnimation(icon);
                    }
                }
                GameData.attachNode((Group) null, (Node) form.cursor);
            }
        }
    }

    /**
     * Returns true when any panel checked for the mode is open. UI panel 9 counts in every mode.
     * Mode 0 adds menu panels 7 and 8 and challenge panel 5, and modes 8 and 11 add challenge
     * panel 5. Mode 2 also counts phase 9 with progress short of the goal as open.
     */
    public static boolean hasOpenPanel(GameSession game) {
        byte mode = game.mode;
        if (mode != 8) {
            if (mode != 0) {
                if (mode != 11) {
                    if (mode != 2) {
                        return GameData.isPanelOpen((byte) 9, ((Application) GameData.engine.app).ui.panels);
                    }
                    if (phaseOf(game.phase) == 9 && game.progress != game.goal
                            || GameData.isPanelOpen((byte) 9, ((Application) GameData.engine.app).ui.panels)) {
                        return true;
                    }
                    return false;
                }
                if (!GameData.isPanelOpen((byte) 5, game.challenge.panels)
                        && !GameData.isPanelOpen((byte) 9, ((Application) GameData.engine.app).ui.panels)) {
                    return false;
                }
                return true;
            }
            if (!GameData.isPanelOpen((byte) 7, game.menus) && !GameData.isPanelOpen((byte) 8, game.menus)
                    && !GameData.isPanelOpen((byte) 5, game.challenge.panels)
                    && !GameData.isPanelOpen((byte) 9, ((Application) GameData.engine.app).ui.panels)) {
                return false;
            }
            return true;
        }
        if (!GameData.isPanelOpen((byte) 9, ((Application) GameData.engine.app).ui.panels)
                && !GameData.isPanelOpen((byte) 5, game.challenge.panels)) {
            return false;
        }
        return true;
    }

    /**
     * With save non-zero, writes the whole table, but only if some entry is dirty. Otherwise it
     * checks that the record store exists and, if so, reloads every entry from it. Both paths
     * return true, so the result never reports a failure.
     */
    public static boolean syncRecords(int save, RecordTable table) {
        if (save != 0) {
            int i = 0;
            int anyDirty;
            // Stops at the first dirty entry; an empty table counts as clean and writes nothing.
            while (true) {
                if (i >= table.count) {
                    anyDirty = 0;
                    break;
                }
                if (table.entries[i].dirty) {
                    anyDirty = 1;
                    break;
                }
                i++;
            }
            if (anyDirty != 0) {
                Stream output = new Stream(table.name, (byte) 1, recordSize(table));
                // file marker, checked again when loading
                GameData.writeInt(1611008018, output);
                // version is raised in memory before it is written, so each save stores one more
                // than the last value loaded or saved; a table loaded at version 4 saves as 5.
                int version = table.version + 1;
                table.version = version;
                GameData.writeInt(version, output);
                // Each entry is written as an int flag (1 if enabled, else 0) followed by exactly
                // length data bytes, which is the layout the load loop reads back. cursor is reset
                // and dirty is cleared as each entry goes out.
                for (int j = 0; j < table.count; j++) {
                    RecordEntry entry = table.entries[j];
                    entry.cursor = 0;
                    int flag;
                    if (entry.enabled) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }
                    GameData.writeInt(flag, output);
                    GameData.writeBytes(entry.data, entry.length, output);
                    entry.dirty = false;
                }
                closeStream(output);
            }
            return true;
        }
        ShortText name = table.name;
        RecordStore store = null;
        // Opening with createIfNecessary false throws when the store does not exist, which marks
        // it absent. The store is closed at once because this probe only tests for existence, and
        // a failed close also counts as absent.
        int exists = 1;
        try {
            store = RecordStore.openRecordStore(GameData.substring(name, 0, GameData.clampLength(name.length)), false);
        } catch (Exception e) {
            exists = 0;
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            exists = 0;
        }
        if (exists != 0) {
            Stream input = new Stream(table.name, (byte) 0, recordSize(table));
            // clearRecords runs before the marker is checked, so a stream that fails or carries
            // another marker leaves the table cleared rather than holding earlier data.
            clearRecords(table);
            if (input.ok && readInt(input) == 1611008018) {
                table.version = readInt(input);
                for (int j = 0; j < table.count; j++) {
                    RecordEntry entry = table.entries[j];
                    entry.cursor = 0;
                    boolean enabled;
                    // Only a stored 1 enables the entry; any other int disables it.
                    if (readInt(input) == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    GameData.setEnabled(enabled, entry);
                    byte[] buffer = input.buffer;
                    int position = input.position;
                    byte[] data = entry.data;
                    int length = entry.length;
                    // The bytes are copied straight from the stream's buffer at its current
                    // position, and position is then advanced by hand by the entry's length. This
                    // matches the writeBytes layout, so every entry must have the same length as
                    // when it was saved.
                    System.arraycopy(buffer, position, data, 0, length);
                    input.position += length;
                    entry.dirty = false;
                }
            }
            closeStream(input);
        }
        return true;
    }
}
