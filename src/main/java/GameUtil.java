/*
 * Static helpers for a game loop: bounded random numbers, stack pops, byte-buffer reads and
 * writes, typed lookups in Parameters entry arrays, bit tests on grid column masks, and a
 * per-actor state machine in advance. Most helpers read or write fields of the objects passed in
 * and hand the rest to GameData. The state machine runs in two steps. Branches of advance request
 * a next state by calling setEntryLevel, which writes SlotEntry.nextState. The switch in advance
 * reads SlotEntry.state, and only its default branch applies a pending nextState. Parameters
 * lookups share a cursor that index -1 reads and then advances.
 */
import java.io.IOException;
import java.io.InputStream;

public final class GameUtil {

    /**
     * Both ends are inclusive. When high equals low, low is returned without drawing a random
     * value. Otherwise the draw is reduced modulo the span: low 2, high 5 and a draw of 9 give 2 +
     * 9 % 4 = 3.
     */
    public static int randomInRange(int low, int high) {
        if (high == low) {
            return low;
        }
        return low + (GameData.nextRandom(false) % (high - low + 1));
    }

    /**
     * Compares the slot against the player state held in the shared GameData.session, so the
     * session must already be set.
     */
    public static boolean matchesState(Slot slot) {
        return GameData.isInState(slot, GameData.session.player.state);
    }

    /**
     * The stack must not be empty. The size is decremented before the read, so the returned
     * element stays in the array but lies past the new size. With size 3 this returns values[2]
     * and leaves size 2. The changed flag is cleared on every pop.
     */
    public static int popValue(IntStack stack) {
        stack.changed = false;
        stack.size = stack.size - 1;
        return stack.values[stack.size];
    }

    /**
     * The cursor is written first so that getPart, called next, runs with it.
     */
    public static void storeValue(Parameters params, byte index, int value, Settings settings) {
        params.cursor = value;
        settings.values[index] = getPart(params, settings);
    }

    private static void updateLevelStep(BoardScene scene) {
        scanKeys(scene.input);
    }

    /**
     * The modified flag is set only when the stored byte really differs. Writing 7 over a 7 leaves
     * the flag unchanged but still moves position forward by one.
     */
    public static void writeByte(byte value, ByteSink sink) {
        int pos = sink.position;
        if (sink.buffer[pos] != value) {
            sink.buffer[pos] = value;
            sink.modified = true;
        }
        sink.position = pos + 1;
    }

    /**
     * The steps run in a fixed order: attach the item to the cell, bind it to the context, measure
     * it into bounds, then attach the overlay layer.
     */
    public static void initSlots(GridCell cell, DrawContext ctx) {
        GameData.attach(cell, (Drawable) ctx.item);
        GameData.bind(ctx, ctx.item);
        ctx.bounds = GameData.measure(ctx.item);
        GameData.attachLayer(cell, ctx.overlay);
    }

    /**
     * Uses the stack at the index of the cell's last item. With three items in the cell, stackAt
     * receives index 2. countItems walks the whole list on each call, and the popped value plus
     * one is narrowed to short.
     */
    public static short nextShort(PieceState piece) {
        GridCell cell = piece.cell;
        IntStack popped = GameData.stackAt(countItems(cell) - 1, cell);
        return (short) (popValue(popped) + 1);
    }

    public static int getLimit(ActorState actor) {
        // Kind 10 gets 45 and every other kind gets 40.
        return actor.kind != 10 ? 40 : 45;
    }

    /**
     * Sends command 2 to the aux decoder first and then to the main decoder. A null decoder is
     * skipped.
     */
    public static void flushQueues(ActorState actor) {
        if (actor.auxDecoder != null) {
            sendCommand(actor.auxDecoder, (byte) 2, actor.channel);
        }
        if (actor.decoder != null) {
            sendCommand(actor.decoder, (byte) 2, actor.channel);
        }
    }

    /**
     * Same inclusive formula as randomInRange, but it passes true to nextRandom and narrows the
     * sum to short.
     */
    public static short randomShort(short low, short high) {
        if (high == low) {
            return low;
        }
        return (short) (low + (GameData.nextRandom(true) % (high - low + 1)));
    }

    /**
     * Only the first four ids are examined, so ids needs at least four entries. The first match
     * wins, and -1 means none of the four matched.
     */
    public static int indexOfShort(short value, SpriteConfig config) {
        for (int i = 0; i < 4; i++) {
            if (value == config.ids[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns count per minute times 100. Time is cut to whole seconds first, so 1999 ms counts as
     * 1 s. Count 30 at 90000 ms gives 100*30*60/90 = 2000. Under 1000 ms the rate stays -1, and
     * results above 9900 are capped.
     */
    public static int computeRate(int count, int time) {
        int rate = -1;
        int seconds = time / 1000;
        if (seconds != 0) {
            rate = (100 * count * 60) / seconds;
        }
        if (rate > 9900) {
            rate = 9900;
        }
        return rate;
    }

    public static short readShort(byte[] bytes, int offset) {
        // Big-endian: the first byte becomes the high half. Masking with 255 stops sign extension,
        // so bytes 0x12 and 0x34 give 0x1234. A high byte of 0xFF makes the result negative after
        // the cast.
        return (short) (((bytes[offset] & 255) << 8) | (bytes[offset + 1] & 255));
    }

    /**
     * Fills only the first count slots. The value is narrowed to short, so 65541 is stored as 5.
     */
    public static void fillShorts(short[] values, int value, int count) {
        for (int i = 0; i < count; i++) {
            values[i] = (short) value;
        }
    }

    public static int lookupFlags(short value, boolean first, boolean second, boolean third, Lookup lookup) {
        return lookupWidth(lookup.value, value, first, second, third, (Holder) lookup.holder);
    }

    /**
     * Index -1 means take the next entry in sequence: with cursor 3 it returns entries[3] and
     * leaves cursor at 4. An explicit index leaves the cursor untouched.
     */
    public static Object getObject(int index, Parameters params) {
        if (index == -1) {
            index = params.cursor;
            params.cursor = index + 1;
        }
        return params.entries[index];
    }

    /**
     * A nonzero mode adds values[4], so the array then needs at least five entries.
     */
    public static int getTotal(Totals totals) {
        int[] values = totals.values;
        if (totals.mode != 0) {
            return values[0] + values[4];
        }
        return values[0];
    }

    public static int lookupValue(int index, ValueTable table) {
        // The index is clamped with bounds 32767 and 0 before the lookup, and the fetched value is
        // clamped again with 65535 and 0.
        return GameData.clamp(table.values[GameData.clamp(index, 32767, 0)], 65535, 0);
    }

    public static void updateFrameOf(BoardScene scene) {
        ActorState actor = scene.actor;
        actor.frame = GameData.frameFor(actor.animation);
    }

    public static void updateFlagsOf(EventList list) {
        // Clears the flag on the first count events only. Entries past count are left alone.
        for (int i = 0; i < list.count; i++) {
            GameData.setEventFlag(false, list.events[i]);
        }
    }

    /**
     * Looks at only the first twelve entries and stops at the first true one.
     */
    public static boolean anyFlagSet(UnlockTable table) {
        boolean found = false;
        int i = 0;
        while (i < 12 && !found) {
            found = table.unlocked[i];
            i++;
        }
        return found;
    }

    /**
     * Consumes bytes one at a time and returns how many were read before end of stream. A count of
     * zero or less skips the loop and returns count unchanged, so -3 comes back as -3.
     */
    public static int readUpTo(InputStream stream, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            if (stream.read() == -1) {
                return i;
            }
        }
        return count;
    }

    // Bit numbers above 16 are stored shifted down by 16.
    public static boolean testBit(int value, int bit) {
        // Bits 16 and below always test false, including bit 16 itself. Bit 20 tests 1 << 4, so a
        // value of 0x10 gives true.
        return bit > 16 && (value & (1 << (bit - 16))) != 0;
    }

    public static byte getMode(SceneNode node) {
        return node.config.type;
    }

    /**
     * Tests the union of both masks. Java uses only the low five bits of the shift count, so bit
     * 32 tests the same position as bit 0.
     */
    public static boolean isBitSet(int bit, Column column) {
        return ((column.mask | column.extraMask) & (1 << bit)) != 0;
    }

    /**
     * Adds exactly the first four meters, so the array needs at least four entries.
     */
    public static void initAll(GridCell cell, Meter[] meters) {
        for (int i = 0; i < 4; i++) {
            GameData.addMeter(cell, meters[i]);
        }
    }

    public static void setFlag(boolean value, ActorState actor) {
        // Enabled only when value is true and canRun agrees. canRun is not called at all when
        // value is false.
        actor.enabled = value && GameData.canRun(actor);
    }

    /**
     * Walks the linked list through next until null. The short counter wraps to negative past
     * 32767 items.
     */
    public static short countItems(GridCell cell) {
        short count = 0;
        for (Drawable item = cell.first; item != null; item = item.next) {
            count = (short) (count + 1);
        }
        return count;
    }

    public static short[] makePair(short first, short second) {
        short[] pair = new short[2];
        pair[0] = first;
        pair[1] = second;
        return pair;
    }

    public static void setActive(boolean active, Drawable drawable) {
        // Does nothing when the state is unchanged. Otherwise updateFlag runs both before and
        // after the change, with refresh in between, so it sees the old state and then the new
        // one.
        if (drawable.active != active) {
            updateFlag(drawable);
            drawable.active = active;
            drawable.refresh();
            updateFlag(drawable);
        }
    }

    public static void setSoundState(boolean on, Drawable drawable) {
        // Maps on and off to 1 and 0 for applyFlag, which receives the drawable twice.
        int state;
        if (on) {
            state = 1;
        } else {
            state = 0;
        }
        applyFlag(drawable, -128, state, drawable);
    }

    public static void clearSlot(byte index, Settings settings) {
        // The setting is released while it is still stored, and only then cleared. An empty slot
        // is skipped, so a second call does nothing.
        if (settings.values[index] != null) {
            GameData.releaseSetting(index, settings);
            settings.values[index] = null;
        }
    }

    /**
     * Any exception from close is printed and swallowed. That includes the NullPointerException
     * raised when the stream is already null. The field is nulled either way.
     */
    public static void closeQuietly(BufferedStreamReader reader) {
        try {
            reader.stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        reader.stream = null;
    }

    /**
     * High byte first, the same order readShort expects. Each byte goes through writeByte, so
     * modified is set only when a byte changes.
     */
    private static void writeShort(short value, ByteSink sink) {
        writeByte((byte) (value >> 8), sink);
        writeByte((byte) (value & 255), sink);
    }

    /**
     * These typed wrappers share getObject's cursor rule for index -1. A cast to the wrong type
     * throws ClassCastException.
     */
    private static Drawable getEntry(Parameters params, int index) {
        return (Drawable) getObject(index, params);
    }

    public static PieceState getPiece(Parameters params, int index) {
        return (PieceState) getObject(index, params);
    }

    public static TileMap getTileMap(Parameters params, int index) {
        return (TileMap) getObject(index, params);
    }

    public static GridCell getCell(Parameters params, int index) {
        return (GridCell) getObject(index, params);
    }

    public static Frame getFrame(Parameters params, int index) {
        return (Frame) getObject(index, params);
    }

    /**
     * Resets the indicator first, then reads its cell and tile map from the fixed entries 26 and
     * 27. Fixed indices do not move the cursor.
     */
    public static void initConfig(Indicator indicator) {
        GameData.resetIndicator(indicator);
        indicator.cell = getCell(indicator.params, 26);
        indicator.tileMap = getTileMap(indicator.params, 27);
    }

    /**
     * Same order as initConfig, but the cell and tile map come from entries 22 and 23.
     */
    public static void initLayoutMeter(LayoutMeter meter) {
        GameData.resetMeter((MeterBase) meter);
        meter.cell = getCell(meter.params, 22);
        meter.tileMap = getTileMap(meter.params, 23);
    }

    private static int readStatus(int column, int row, ChunkDecoder decoder) {
        // The table is read row by row, five columns wide, with two ints per cell, and the first
        // int of each pair is returned. Column 2, row 1 reads index (5 + 2) * 2 = 14.
        return decoder.table[((row * 5) + column) * 2];
    }

    public static byte getNibble(int index, int shift, ChunkDecoder decoder) {
        // Shifts and then keeps four bits: packed 0xAB with shift 4 gives 0xA, which is 10.
        return (byte) ((decoder.packed[index] >> shift) & 15);
    }

    private static int sizeOfList(ItemList list) {
        return list.items.size();
    }

    public static boolean isSixth(Parameters params) {
        return params.state == 6;
    }

    /**
     * The Parameters reference is read before the handle is released and is returned after the
     * release.
     */
    public static Parameters createParams(int index) {
        ParamsHandle handle = GameData.obtain(index);
        Parameters result = handle.params;
        GameData.release(handle);
        return result;
    }

    public static short getShortAt(int index, Frame frame) {
        // Records are eight shorts wide, and the last one in each record is returned. Index 2
        // reads data[23].
        return frame.data[(index << 3) + 7];
    }

    public static boolean hasActive(TaskQueue queue) {
        // The null check comes first, so isRunning is never called with a null task.
        return queue.current != null && GameData.isRunning(queue.current);
    }

    public static int computeOffset(int value, int delta, int low, int high) {
        // adjust receives both the original value and the clamped value plus delta, together with
        // the bounds.
        return GameData.adjust(value, GameData.clamp(value, low, high) + delta, low, high);
    }

    public static void setEntryLevel(byte level, SlotEntry entry) {
        // A pending 10 or 3 cannot be replaced. Once nextState holds either one, later requests
        // are ignored.
        if (entry.nextState != 10 && entry.nextState != 3) {
            entry.nextState = level;
        }
    }

    public static short edgeOf(Drawable drawable) {
        // Last position covered: start 4 with span 3 gives 6. A span of 0 gives start - 1.
        return (short) ((drawable.start + drawable.span) - 1);
    }

    public static GameItem getItemOf(DrawPair pair) {
        return pair.item;
    }

    public static byte readNext(ByteSink sink) {
        // Returns the byte at position and moves position forward by one.
        byte[] buffer = sink.buffer;
        int pos = sink.position;
        sink.position = pos + 1;
        return buffer[pos];
    }

    public static short getValueOf(PieceState piece) {
        // Fixed pieces take their value from GameData.lockedValue, and all others from
        // computeEdge.
        if (piece.fixed) {
            return GameData.lockedValue(piece);
        }
        return computeEdge(piece);
    }

    public static boolean isSetAt(int index, int bit, Grid grid) {
        // The argument named bit selects the column, and index is the bit tested within it.
        return isBitSet(index, grid.columns[bit]);
    }

    public static SceneNode getSprite(NodeHolder holder) {
        return holder.node;
    }

    public static void setSlotAt(int index, Drawable drawable, PieceState piece) {
        piece.slots[index] = drawable;
    }

    public static RegistryItem getRegistryItem(int index, ItemRegistry registry) {
        return (RegistryItem) GameData.findItem(index, registry);
    }

    public static void onTickAll(Scene scene) {
        updateScene(0, 4, scene.content);
    }

    /**
     * Entry point of the state machine. The first block runs only when stateOf gives a mode other
     * than 0, 1 or 2. The switch then handles the current entry.state, and every branch ends in
     * log with the same step.
     */
    public static void advance(int amount, ActorState actor) {
        byte mode = stateOf(actor.stateEntry);
        if (!(mode == 1 || mode == 2 || mode == 0)) {
            // Elapsed grows only in phase 0 and uses the amount before the clamp below.
            if (actor.phase == 0) {
                actor.elapsed += amount;
            }
            // From here on a step of 300 counts as 125, which limits how far the timers in the
            // switch move in one call.
            if (amount > 125) {
                amount = 125;
            }
            if (actor.targets[0] != 0) {
                boolean moved;
                // Kind 0 counts as moved only when its controller is unlocked and isJumping holds.
                // Other kinds rely on isJumping alone.
                if (actor.kind != 0) {
                    moved = isJumping(actor);
                } else if (actor.controller.locked || !isJumping(actor)) {
                    moved = false;
                } else {
                    moved = true;
                }
                if (moved) {
                    actor.triggered = true;
                    // Modes 5, 6 and 8 keep the triggered mark but do not switch to phase 6 or
                    // request level 10.
                    if (!(mode == 5 || mode == 6 || mode == 8)) {
                        actor.phase = 6;
                        setEntryLevel((byte) 10, actor.stateEntry);
                    }
                }
            }
            // Flag 9 is cleared before its work runs. Four cells from entries 7 to 10 are then
            // each passed to attach with a null cell.
            if ((mode == 4 || mode == 5) && hasFlag((byte) 9, actor.flags)) {
                GameData.clearFlag((byte) 9, actor.flags);
                Parameters params = createParams(1277991);
                for (int i = 0; i < 4; i++) {
                    GameData.attach((GridCell) null, (Drawable) getCell(params, 7 + i));
                }
            }
        }
        SlotEntry entry = actor.stateEntry;
        int step = amount;
        // Reads the current state. setEntryLevel calls below only record nextState.
        switch (entry.state) {
            case 0: {
                if (!isIdle(entry.actor)) {
                    BoardScene scene = entry.actor.scene;
                    GameData.notifyScene((byte) 4, scene);
                    if (scene.actor.triggered) {
                        GameData.showTarget(scene.actor.targets[0], scene.hud);
                    }
                }
                break;
            }
            case 1: {
                if (!isIdle(entry.actor)) {
                    if (entry.state != 9) {
                        handleKeyAction(entry);
                        break;
                    }
                    GameData.finishEntry(entry);
                    break;
                }
                break;
            }
            case 2: {
                ActorState state = entry.actor;
                // The timer drops by amount, and each line consumed adds getSpeed back. One call
                // can therefore consume several lines: timer 10, amount 125 and speed 50 give
                // three passes (-115, -65, -15, then 35).
                state.timer -= amount;
                ChunkDecoder decoder = state.decoder;
                // Uses the same test as the loop, so it is true exactly when the loop body runs at
                // least once. The closing scanLine then runs once after it.
                boolean hadChunk = state.timer <= 0 && GameData.hasChunk(0, 1, decoder);
                while (state.timer <= 0 && GameData.hasChunk(0, 1, decoder)) {
                    scanLine(0, 1, false, decoder);
                    byte kind = state.kind;
                    if (kind != 5) {
                        if (kind != 10) {
                            GameData.applyStep(state);
                        } else if (!GameData.isActive(state)) {
                            releaseResources(state);
                        } else if (isStuck(state)) {
                            // resetSides may change secondDone, so its old value is saved and put
                            // back.
                            boolean saved = state.secondDone;
                            resetSides(true, state);
                            state.secondDone = saved;
                        }
                    } else {
                        GameData.applyStep(state);
                        GameData.advanceBonus(state);
                    }
                    // highest only rises. onLevelUp fires on each increase, and the 15 flash ticks
                    // hold case 6 in its wait.
                    if (state.highest < decoder.level) {
                        state.highest = decoder.level;
                        GameData.onLevelUp(state);
                        state.flashTicks = 15;
                    }
                    state.timer += getSpeed(state);
                }
                if (hadChunk) {
                    scanLine(0, 0, true, decoder);
                }
                // When no chunk remains, state 5 is requested.
                if (!GameData.hasChunk(0, 1, decoder)) {
                    setEntryLevel((byte) 5, entry);
                    break;
                }
                break;
            }
            case 3: {
                // The default branch sets fresh. Here it is consumed, and state 1 is requested
                // once.
                if (entry.fresh) {
                    setEntryLevel((byte) 1, entry);
                    entry.fresh = false;
                    break;
                }
                break;
            }
            // These states log and return early, which matches the shared log at the end.
            case 4:
            case 10:
                log(step, entry);
                return;
            case 5: {
                ActorState state = entry.actor;
                // Works in two calls. The first call marks filled columns, re-enables the owner
                // and sets fresh. The next call sees fresh and requests 7.
                if (GameData.hasTargets(state) && state.count > 0) {
                    if (entry.fresh) {
                        setEntryLevel((byte) 7, entry);
                    } else {
                        Grid grid = entry.actor.grid;
                        // Every filled column from grid.start up to column 39 is marked with 9.
                        for (int i2 = grid.start; i2 < 40; i2++) {
                            if (GameData.isFilled(grid.columns[i2])) {
                                markColumn(grid.owner, (byte) 9, grid.columns[i2]);
                            }
                        }
                        ActorState owner = grid.owner;
                        byte ownerKind = owner.kind;
                        if (ownerKind != 5) {
                            if (ownerKind != 1) {
                                if (ownerKind != 12) {
                                    setFlag(true, owner);
                                } else {
                                    computeRateOf(owner.multiplier * owner.count, owner);
                                    setFlag(true, owner);
                                }
                            } else {
                                owner.secondDone = true;
                                owner.firstDone = true;
                                setFlag(true, owner);
                            }
                        } else {
                            setFlag(true, owner);
                            GameData.awardBonus(owner.bonus, owner);
                        }
                        BonusState bonus = state.bonusState;
                        // Applies only from a count of 4, at tier 1, and while points are not
                        // already 330. A levels[2] of 0 gives 130, 1 or more gives 330, and a
                        // negative value leaves 100.
                        if (state.count >= 4 && bonus.points != 330 && bonus.tier == 1) {
                            int points = 100;
                            int level = bonus.levels[2];
                            if (level == 0) {
                                points = 130;
                            } else if (level >= 1) {
                                points = 330;
                            }
                            bonus.points = points;
                        }
                        entry.fresh = true;
                    }
                } else if (!isIdle(state)) {
                    setEntryLevel((byte) 7, entry);
                }
                break;
            }
            case 6: {
                ActorState state = entry.actor;
                int next = -1;
                // The cooldown falls on every call, even while the branch keeps waiting.
                state.cooldown -= amount;
                check: {
                    // Decoder input still pending takes priority and selects state 4.
                    if (!state.decoder.finished && GameData.hasChunk(0, 1, state.decoder)) {
                        next = 4;
                    } else {
                        // keep waiting while the cooldown runs and the flash is still shown
                        if (!state.forced && state.cooldown > 0 && state.flashTicks > 0) {
                            // While waiting, next stays -1 and is still passed to setEntryLevel
                            // for a non-idle actor. The default branch treats a pending -1 as 3.
                            break check;
                        }
                        boolean ready;
                        if (state.kind != 10) {
                            ready = GameData.isReady(state);
                        } else {
                            // Kind 10 must also be unstuck and active before it counts as ready.
                            ready = GameData.isReady(state) && !isStuck(state) && GameData.isActive(state);
                        }
                        if (ready) {
                            ActorState target = entry.actor;
                            target.forced = false;
                            target.blocked = GameData.isBlocked(target.decoder);
                            // A blocked decoder skips the restart and requests level 10 in phase
                            // 1.
                            if (target.blocked) {
                                target.phase = 1;
                                setEntryLevel((byte) 10, target.stateEntry);
                            } else {
                                switch (target.kind) {
                                    case 0:
                                        GameData.resetController(target.controller);
                                        if (GameData.needsRestart(target)) {
                                            GameData.restart(target);
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 9:
                                    case 10:
                                        GameData.restart(target);
                                        break;
                                    case 7: {
                                        GameData.restart(target);
                                        boolean toggled;
                                        // Each ready pass flips firstDone for kind 7.
                                        if (!target.firstDone) {
                                            toggled = true;
                                        } else {
                                            toggled = false;
                                        }
                                        target.firstDone = toggled;
                                        break;
                                    }
                                    case 8:
                                        GameData.restart(target);
                                        GameData.resetController(target.controller);
                                        break;
                                    case 11:
                                        GameData.restart(target);
                                        GameData.resetController(target.controller);
                                        break;
                                    default:
                                        GameData.restart(target);
                                        computeRateOf(target.baseValue, target);
                                        break;
                                }
                                // The mask is rescanned after any restart, and count is rebuilt
                                // from bits 16 to 40 of it.
                                Grid grid = target.grid;
                                grid.mask = GameData.scanMask(grid);
                                target.count = countBits(target.grid.mask, 16, 40);
                            }
                            updateFrame(target);
                        }
                        // next becomes 6 whether or not the actor was ready.
                        next = 6;
                    }
                }
                if (!isIdle(state)) {
                    setEntryLevel((byte) next, entry);
                    break;
                }
                break;
            }
            case 7: {
                // processState runs only on the first call after fresh is set, and only for kind
                // 8.
                if (entry.fresh) {
                    ActorState current = entry.actor;
                    if (current.kind == 8) {
                        processState(current);
                    }
                    entry.fresh = false;
                }
                ActorState state2 = entry.actor;
                if (state2.kind == 8) {
                    GameData.tickPending(state2);
                }
                ActorState state3 = entry.actor;
                int done;
                // Kinds other than 8 move to state 2 at once. Kind 8 waits until it is not idle
                // and has no pending work.
                if (state3.kind != 8) {
                    done = 1;
                } else if (isIdle(state3) || state3.pending > 0) {
                    done = 0;
                } else {
                    done = 1;
                }
                if (done != 0) {
                    setEntryLevel((byte) 2, entry);
                    break;
                }
                break;
            }
            case 8: {
                ActorState state = entry.actor;
                if (!isIdle(entry.actor)) {
                    int i5;
                    // Each column whose bit is set gets moveBlock 4 at the column before it. After
                    // that, start is either recomputed or moved past a column marked -1. The
                    // owner's count is then reset and the owner enabled.
                    if (GameData.hasTargets(state) && state.count > 0) {
                        Grid grid2 = state.grid;
                        for (int i4 = grid2.start; i4 < 40; i4++) {
                            if (testBit(grid2.mask, i4)) {
                                moveBlock(4, i4 - 1, grid2);
                                ActorState state5 = grid2.owner;
                                if (GameData.isLocked(state5) || GameData.canRun(state5)) {
                                    grid2.start = GameData.firstFree(grid2);
                                } else {
                                    markColumn(grid2.owner, (byte) -1, grid2.columns[grid2.start]);
                                    grid2.start++;
                                }
                            }
                        }
                        grid2.owner.count = 0;
                        setFlag(true, grid2.owner);
                    }
                    if (state.enabled) {
                        state.timer -= amount;
                        // The interval is read once, so a change during the loop takes effect on
                        // the next call.
                        i5 = state.interval;
                        while (state.timer <= 0) {
                            boolean modeCompleted;
                            if (state.kind != 1) {
                                modeCompleted = moveBlock(1, 39, state.grid);
                            } else {
                                boolean tSpinFlag = false;
                                int idle;
                                // idle is 1 only while both done flags are false. The diagonal
                                // move is tried only once a flag is set, and turn then alternates
                                // between 1 and 6, storing the result into firstDone and
                                // secondDone in turn. Any other turn value updates neither flag.
                                if (!state.firstDone && !state.secondDone) {
                                    idle = 1;
                                } else {
                                    idle = 0;
                                }
                                if (idle == 0) {
                                    boolean diag = moveBlock(2, 39, state.grid);
                                    if (state.turn == 1) {
                                        state.firstDone = diag;
                                        state.turn = 6;
                                    } else if (state.turn == 6) {
                                        state.secondDone = diag;
                                        state.turn = 1;
                                    }
                                }
                                // With both flags clear, a successful mode-1 move sets both flags.
                                if (!(state.firstDone || state.secondDone)) {
                                    tSpinFlag = moveBlock(1, 39, state.grid);
                                    if (tSpinFlag) {
                                        state.secondDone = true;
                                        state.firstDone = true;
                                    }
                                }
                                modeCompleted = (state.firstDone || state.secondDone || tSpinFlag) ? true : false;
                            }
                            // A failed move requests 8, resets start and disables the owner. If
                            // the owner has targets, a rescan with bits set in 16 to 40 stores the
                            // mask and count and requests state 6 on the owner's entry.
                            if (!modeCompleted) {
                                setEntryLevel((byte) 8, entry);
                                Grid grid3 = state.grid;
                                grid3.start = GameData.firstFree(grid3);
                                setFlag(false, grid3.owner);
                                if (GameData.hasTargets(grid3.owner)) {
                                    int f3 = GameData.scanMask(grid3);
                                    int bits = countBits(f3, 16, 40);
                                    if (bits > 0) {
                                        grid3.mask = f3;
                                        grid3.owner.count = bits;
                                        setEntryLevel((byte) 6, grid3.owner.stateEntry);
                                    }
                                }
                            }
                            state.timer += i5;
                        }
                    } else {
                        setEntryLevel((byte) 8, entry);
                        break;
                    }
                }
                break;
            }
            case 9: {
                // elapsed is increased and then set to 0 a few steps later, so case 9 always
                // leaves it at 0.
                entry.elapsed += amount;
                ActorState state9 = entry.actor;
                if (state9.kind == 8) {
                    GameData.tickPending(state9);
                }
                entry.elapsed = 0;
                ActorState state10 = entry.actor;
                int done;
                if (state10.kind != 8) {
                    done = 1;
                } else if (state10.pending > 0) {
                    done = 0;
                } else {
                    done = 1;
                }
                if (done != 0) {
                    // Since the state here is 9, a non-idle actor reaches finishEntry once no kind
                    // 8 work is pending.
                    if (!isIdle(entry.actor)) {
                        if (entry.state != 9) {
                            handleKeyAction(entry);
                            break;
                        }
                        GameData.finishEntry(entry);
                        break;
                    }
                }
                break;
            }
            default:
                // Applies the pending request: fresh is set, -1 becomes 3, and nextState goes
                // through setEntryLevel. A pending 10 or 3 is passed back unchanged.
                if (!entry.fresh) {
                    entry.fresh = true;
                }
                if (entry.nextState == -1) {
                    entry.nextState = 3;
                }
                setEntryLevel(entry.nextState, entry);
                break;
        }
        log(step, entry);
    }

}
