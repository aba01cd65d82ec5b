/*
 * Static helpers for a game loop: bounded random numbers, stack pops, byte-buffer reads and
 * writes, typed lookups in Parameters entry arrays, bit tests on grid column masks, and a
 * per-actor state machine in advance. Most helpers read or write fields of the objects passed in
 * and hand the rest to GameData. The state machine runs in two steps. Branches of advance request
 * a next state by calling setEntryLevel, which writes SlotEntry.nextState. The switch in advance
 * reads SlotEntry.state, and only its default branch applies a pending nextState. Parameters
 * lookups share a cursor that index -1 reads and then advances.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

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
        return GameData.isInState(slot, ((GameMain) GameData.session.game).world.player);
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
    public static void storeValue(Record params, byte index, int cursor, Settings settings) {
        params.cursor = cursor;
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
        GameData.attach(cell, ctx.item);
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

    public static int lookupFlags(short ch, boolean noSpacing, boolean showHyphen, boolean narrow, Lookup lookup) {
        return getCharAdvance(lookup.value, ch, noSpacing, showHyphen, narrow, lookup.holder);
    }

    /**
     * Index -1 means take the next entry in sequence: with cursor 3 it returns entries[3] and
     * leaves cursor at 4. An explicit index leaves the cursor untouched.
     */
    public static Object getObject(int index, Record params) {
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
        // The index is cut to its low 15 bits before the lookup, and the fetched value to its low
        // 16 bits.
        return GameData.extractBits(table.values[GameData.extractBits(index, 32767, 0)], 65535, 0);
    }

    public static void updateFrameOf(BoardScene scene) {
        ActorState actor = scene.actor;
        actor.frame = GameData.frameFor(actor.animation);
    }

    public static void updateFlagsOf(EventList list) {
        // Clears the flag on every listener of the list, in order.
        for (int i = 0; i < list.listeners.size(); i++) {
            GameData.setEventFlag(false, (Updatable) list.listeners.elementAt(i));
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
        return node.flags;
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
        for (int i = cell.childCount(); i > 0; i--) {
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
            reader.input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        reader.input = null;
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
    private static Drawable getEntry(Record params, int index) {
        return (Drawable) getObject(index, params);
    }

    public static PieceState getPiece(Record params, int index) {
        return (PieceState) getObject(index, params);
    }

    public static TileMap getTileMap(Record params, int index) {
        return (TileMap) getObject(index, params);
    }

    public static GridCell getCell(Record params, int index) {
        return (GridCell) getObject(index, params);
    }

    public static Frame getFrame(Record params, int index) {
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
        return (byte) ((decoder.buffer[index] >> shift) & 15);
    }

    private static int sizeOfList(ItemList list) {
        return list.items.size();
    }

    public static boolean isSixth(Record params) {
        return params.state == 6;
    }

    /**
     * The Parameters reference is read before the handle is released and is returned after the
     * release.
     */
    public static Record createParams(int index) {
        ParamsHandle handle = GameData.obtain(index);
        Record result = handle.params;
        GameData.release(handle);
        return result;
    }

    public static short getShortAt(int index, FrameData frame) {
        // Records are eight shorts wide, and the last one in each record is returned. Index 2
        // reads data[23].
        return frame.indices[(index << 3) + 7];
    }

    public static boolean hasActive(TaskQueue queue) {
        // The null check comes first, so isRunning is never called with a null task.
        return queue.current != null && GameData.isRunning(queue.current);
    }

    public static int computeOffset(int value, int delta, int mask, int shift) {
        // adjust receives both the original value and its field plus delta, together with the mask
        // and shift.
        return GameData.adjust(value, GameData.extractBits(value, mask, shift) + delta, mask, shift);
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
        int pos = sink.position;
        sink.position = pos + 1;
        return sink.buffer[pos];
    }

    public static short getValueOf(PieceState piece) {
        // Fixed pieces take their value from GameData.lockedValue, and all others from
        // computeEdge.
        if (piece.fixed) {
            return GameData.lockedValue(piece);
        }
        return computeEdge(piece);
    }

    public static boolean isSetAt(int x, int y, Grid grid) {
        // The argument named y selects the column, and x is the bit tested within it.
        return isBitSet(x, grid.columns[y]);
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
                boolean reached;
                // Kind 0 counts as reached only when its controller is unlocked and isGoalReached
                // holds. Other kinds rely on isGoalReached alone.
                if (actor.kind != 0) {
                    reached = isGoalReached(actor);
                } else if (actor.controller.locked || !isGoalReached(actor)) {
                    reached = false;
                } else {
                    reached = true;
                }
                if (reached) {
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
                Record params = createParams(1277991);
                for (int i = 0; i < 4; i++) {
                    GameData.attach((GridCell) null, (Drawable) getCell(params, 7 + i));
                }
            }
        }
        SlotEntry entry = actor.stateEntry;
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
                log(amount, entry);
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
                        for (int i = grid.start; i < 40; i++) {
                            if (GameData.isFilled(grid.columns[i])) {
                                markColumn(grid.owner, (byte) 9, grid.columns[i]);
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
                    if (entry.actor.kind == 8) {
                        processState(entry.actor);
                    }
                    entry.fresh = false;
                }
                if (entry.actor.kind == 8) {
                    GameData.tickPending(entry.actor);
                }
                int done;
                // Kinds other than 8 move to state 2 at once. Kind 8 waits until it is not idle
                // and has no pending work.
                if (entry.actor.kind != 8) {
                    done = 1;
                } else if (isIdle(entry.actor) || entry.actor.pending > 0) {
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
                    int interval;
                    // Each column whose bit is set gets moveBlock 4 at the column before it. After
                    // that, start is either recomputed or moved past a column marked -1. The
                    // owner's count is then reset and the owner enabled.
                    if (GameData.hasTargets(state) && state.count > 0) {
                        Grid grid = state.grid;
                        for (int i = grid.start; i < 40; i++) {
                            if (testBit(grid.mask, i)) {
                                moveBlock(4, i - 1, grid);
                                ActorState owner = grid.owner;
                                if (GameData.isLocked(owner) || GameData.canRun(owner)) {
                                    grid.start = GameData.firstFree(grid);
                                } else {
                                    markColumn(grid.owner, (byte) -1, grid.columns[grid.start]);
                                    grid.start++;
                                }
                            }
                        }
                        grid.owner.count = 0;
                        setFlag(true, grid.owner);
                    }
                    if (state.enabled) {
                        state.timer -= amount;
                        // The interval is read once, so a change during the loop takes effect on
                        // the next call.
                        interval = state.interval;
                        while (state.timer <= 0) {
                            boolean moved;
                            if (state.kind != 1) {
                                moved = moveBlock(1, 39, state.grid);
                            } else {
                                boolean plainMoved = false;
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
                                    plainMoved = moveBlock(1, 39, state.grid);
                                    if (plainMoved) {
                                        state.secondDone = true;
                                        state.firstDone = true;
                                    }
                                }
                                moved = (state.firstDone || state.secondDone || plainMoved) ? true : false;
                            }
                            // A failed move requests 8, resets start and disables the owner. If
                            // the owner has targets, a rescan with bits set in 16 to 40 stores the
                            // mask and count and requests state 6 on the owner's entry.
                            if (!moved) {
                                setEntryLevel((byte) 8, entry);
                                Grid grid = state.grid;
                                grid.start = GameData.firstFree(grid);
                                setFlag(false, grid.owner);
                                if (GameData.hasTargets(grid.owner)) {
                                    int mask = GameData.scanMask(grid);
                                    int bits = countBits(mask, 16, 40);
                                    if (bits > 0) {
                                        grid.mask = mask;
                                        grid.owner.count = bits;
                                        setEntryLevel((byte) 6, grid.owner.stateEntry);
                                    }
                                }
                            }
                            state.timer += interval;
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
                if (entry.actor.kind == 8) {
                    GameData.tickPending(entry.actor);
                }
                entry.elapsed = 0;
                int done;
                if (entry.actor.kind != 8) {
                    done = 1;
                } else if (entry.actor.pending > 0) {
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
                // Applies the pending request: fresh is set, -1 becomes 3, and nextState becomes
                // the current state, leaving no request pending.
                if (!entry.fresh) {
                    entry.fresh = true;
                }
                if (entry.nextState == -1) {
                    entry.nextState = 3;
                }
                entry.state = entry.nextState;
                entry.nextState = -1;
                break;
        }
        log(amount, entry);
    }

    // ---- from GameUtil.2 ----
    // Static helpers that set up the board scene, read typed values from resource parameters
    // and load the text header of a resource file.

    /**
     * Prepares a board scene for play in three passes over board.mode. First it reads the mode's
     * level parameters into the board. Then it builds the shared scene pieces and gives the five
     * child actors the board state. Finally it places the mode's drawables into board layers. The
     * child actors are initialised only after the cells, audio layer, button group and end cell
     * exist, and the one-shot ready block runs before layout and HUD. Every mode follows the same
     * pattern: beginParams(n, board), then readParam(params, n, k, seed) for k from 1 up to at
     * most n - 1.
     */
    public static void updateFrame(BoardScene view) {
        ActorState board = view.board;
        switch (board.mode) {
            case 0:
                {
                    Record params = board.level.record;
                    // Two parameters are announced, and only the first (k = 1) is read as the
                    // goal; slot 30 of the params goes into the settings under key 7.
                    GameData.beginParams(2, board);
                    board.goal = GameData.readParam(params, 2, 1, board.seed);
                    storeValue(params, (byte) 7, 30, board.settings);
                    GameData.resetMarker(board.marker);
                    break;
                }
            case 1:
                GameData.beginParams(2, board);
                board.endRow = GameData.readParam(board.level.record, 2, 1, board.seed);
                break;
            case 2:
                {
                    Record params = board.level.record;
                    // Mode 2 reads one row value and the block at slot 30, which later goes into
                    // layer 7 by the final switch.
                    GameData.beginParams(2, board);
                    board.endRow = GameData.readParam(params, 2, 1, board.seed);
                    board.targetCell = getBlock(params, 30);
                    break;
                }
            case 3:
                GameData.beginParams(1, board);
                break;
            case 4:
                break;
            case 5:
                {
                    Record params = board.level.record;
                    // With count 3, indices 1 and 2 give the first and last rows; mode 10 below
                    // has the same pair in the opposite order.
                    GameData.beginParams(3, board);
                    board.startRow = GameData.readParam(params, 3, 1, board.seed);
                    board.endRow = GameData.readParam(params, 3, 2, board.seed);
                    break;
                }
            case 6:
            case 7:
            case 9:
                GameData.beginParams(1, board);
                break;
            case 8:
                {
                    Record params = board.level.record;
                    // Mode 8 reads four values (indices 1 to 4) from a five-entry parameter group;
                    // startRow is later shown on the marker.
                    GameData.beginParams(5, board);
                    board.rowLimit = GameData.readParam(params, 5, 1, board.seed);
                    board.goal = GameData.readParam(params, 5, 2, board.seed);
                    board.endRow = GameData.readParam(params, 5, 3, board.seed);
                    board.startRow = GameData.readParam(params, 5, 4, board.seed);
                    GameData.resetMarker(board.marker);
                    break;
                }
            case 10:
                {
                    Record params = board.level.record;
                    // Mode 10 reads the row range and the number of blocks that the ready block
                    // scatters at random across it.
                    GameData.beginParams(4, board);
                    board.endRow = GameData.readParam(params, 4, 1, board.seed);
                    board.startRow = GameData.readParam(params, 4, 2, board.seed);
                    board.goal = GameData.readParam(params, 4, 3, board.seed);
                    break;
                }
            case 11:
                {
                    Record params = board.level.record;
                    GameData.beginParams(2, board);
                    board.endRow = GameData.readParam(params, 2, 1, board.seed);
                    GameData.resetMarker(board.marker);
                    break;
                }
            default:
                {
                    Record params = board.level.record;
                    // Any mode above 11 reads five values from a six-entry group; the row limit
                    // passes through clampRow and then also becomes the goal, so both always hold
                    // the same clamped number here.
                    GameData.beginParams(6, board);
                    board.defaultEnd = GameData.readParam(params, 6, 1, board.seed);
                    board.rate = GameData.readParam(params, 6, 2, board.seed);
                    board.startRow = GameData.readParam(params, 6, 3, board.seed);
                    board.delay = GameData.readParam(params, 6, 4, board.seed);
                    board.rowLimit = clampRow(GameData.readParam(params, 6, 5, board.seed));
                    board.goal = board.rowLimit;
                    board.targetCell = (GridCell) getObject(90, params);
                    break;
                }
        }
        // All five child actors share this one board state object, so a change made through any of
        // them is seen by the others.
        view.indicator.state = board;
        view.buttons.state = board;
        view.focusActor.state = board;
        view.pieceLayer.state = board;
        view.scoreDisplay.state = board;
        int defaultControls;
        // Controls type 0 maps to 1, meaning the focus actor is drawn and the indicator hidden;
        // any other type shows the indicator instead.
        if (((GameMain) GameData.session.game).world.context.config.controlMode == 0) {
            defaultControls = 1;
        } else {
            defaultControls = 0;
        }
        if (defaultControls == 0) {
            setActive(false, view.focusActor.drawable);
            setActive(true, view.indicator.drawable);
        } else {
            setActive(true, view.focusActor.drawable);
            setActive(false, view.indicator.drawable);
        }
        Indicator cursor = view.indicator;
        // A selection of -1 clears the cursor's current choice before it is moved to the origin.
        cursor.selection = -1;
        cursor.moveTo(0, 0);
        refreshScene(view);
        GameState world = ((GameMain) GameData.session.game).world;
        // The order table is refilled over 29 entries and the cursor rewound; afterwards every
        // zero entry in levels is set to its own index, so a filled entry keeps its value and
        // index 0 stays 0 either way.
        fillShorts(world.marks, 0, 29);
        world.markCount = 0;
        for (short s = 0; s < 29; s++) {
            if (world.slots[s] == 0) {
                world.slots[s] = s;
            }
        }
        // Nine fresh cells are made from the scene grid after its kind is set to 11, and all are
        // then switched off with setAll(false, ...) before anything uses them.
        view.cells = new GridCell[9];
        GridCell[] cells = view.cells;
        Record grid = view.grid;
        grid.kind = 11;
        for (int i = 0; i < 9; i++) {
            cells[i] = getBlock(grid, -1);
        }
        setAll(false, view.cells);
        view.cellGroup = new CellGroup(view.cells);
        view.buttonGroup = new ButtonGroup();
        Settings settings = ((GameMain) GameData.session.game).world.context.options;
        int hasEntry;
        // Settings slot 9 is filled from slot 5 of the scene grid only when it is still empty, so
        // a value already stored there survives repeated calls.
        if (settings.slots[9] != null) {
            hasEntry = 1;
        } else {
            hasEntry = 0;
        }
        if (hasEntry == 0) {
            storeValue(view.grid, (byte) 9, 5, settings);
        }
        view.endCell = getBlock(view.grid, 16);
        ChunkDecoder chunk = view.board.decoder;
        // A board without a decoder skips block placement and grid linking; the nine cells stay
        // inactive.
        if (chunk != null) {
            GridCell[] sceneCells = view.cells;
            placeBlock(chunk, (byte) 5, sceneCells);
            linkGrid(chunk, sceneCells);
        }
        view.buttons.init(view);
        view.indicator.init(view);
        view.focusActor.init(view);
        view.pieceLayer.init(view);
        view.scoreDisplay.init(view);
        // The ready flag makes this per-mode reset one-shot: it is cleared before the work, so a
        // later call for the same view skips the reset and random placement.
        if (view.ready) {
            view.ready = false;
            switch (board.mode) {
                case 0:
                    resetState(board);
                    showValue(board.goal, board.marker);
                    board.pending = 0;
                    break;
                case 1:
                    resetState(board);
                    // Mode 1 starts at phase 6, step 1 right after the reset.
                    board.phase = 6;
                    board.step = 1;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                    resetState(board);
                    break;
                case 8:
                    resetState(board);
                    showValue(board.startRow, board.marker);
                    break;
                case 10:
                    {
                        resetState(board);
                        // Worked example: startRow 20 and endRow 23 give rows = 4, so occupied is
                        // a 4 by 10 grid and a block at row 22 is marked at occupied[2][column].
                        int firstRow = board.startRow;
                        int lastRow = board.endRow;
                        int count = board.goal;
                        int rows = lastRow - firstRow + 1;
                        board.rowCount = rows;
                        board.rowOffset = firstRow;
                        board.occupied = new boolean[rows][10];
                        for (int r = 0; r < rows; r++) {
                            for (int c = 0; c < 10; c++) {
                                board.occupied[r][c] = false;
                            }
                        }
                        // place the requested number of blocks at random free spots
                        int placed = 0;
                        // Candidate spots are drawn at random until count blocks are placed. The
                        // loop ends only when every block has found a spot, so count must not
                        // exceed the number of columns that can take one.
                        while (placed < count) {
                            int column = randomInRange(0, 9);
                            int row = randomInRange(firstRow, lastRow);
                            boolean free;
                            if (board.mode != 10) {
                                free = canPlace(column, row, board);
                            } else {
                                // A column is accepted only if no row of it is marked yet and
                                // canPlace agrees, so each column receives at most one block.
                                boolean result = true;
                                int used = 0;
                                for (int r = 0; r < board.rowCount; r++) {
                                    if (board.occupied[r][column]) {
                                        used++;
                                    }
                                }
                                if (used >= 1 || !canPlace(column, row, board)) {
                                    result = false;
                                }
                                free = result;
                            }
                            if (free) {
                                // The row is shifted by rowOffset into the local grid. The block
                                // is created, positioned at column and row, and written into the
                                // field by the index of its shape.
                                board.occupied[row - board.rowOffset][column] = true;
                                ChunkDecoder block = createDecoder((byte) 10, board);
                                GameData.placeAt(column, row, block);
                                GameData.setCell(row, column, toIndex(block.type), board.grid);
                                placed++;
                            }
                        }
                        // The temporary grid is dropped once placement is done; it only tracked
                        // which columns were taken during this loop.
                        for (int r = 0; r < board.rowCount; r++) {
                            board.occupied[r] = null;
                        }
                        board.occupied = (boolean[][]) null;
                        // The row limit is three past the last row, capped at 38: endRow 23 gives
                        // 26, and endRow 36 gives 38.
                        int limit = board.endRow + 3;
                        int capped = 38;
                        if (limit < 38) {
                            capped = limit;
                        }
                        board.rowLimit = capped;
                        // Option 3 is switched on only for mode 10, after its blocks are placed.
                        board.options.enabled[3] = true;
                        break;
                    }
                case 11:
                    resetState(board);
                    showValue(board.endRow, board.marker);
                    break;
                default:
                    resetState(board);
                    board.endRow = board.defaultEnd;
                    break;
            }
        }
        // Key input is shown only when the view is not in mode 6 and the board's link has a limit
        // of 0; the byte passed follows the same controls type test as above.
        if (view.mode != 6 && getLimit(view.board.link) == 0) {
            if (((GameMain) GameData.session.game).world.context.config.controlMode == 0) {
                GameData.showKeyInput((byte) 3, view);
            } else {
                GameData.showKeyInput((byte) 7, view);
            }
        }
        // Layout and HUD are updated before the final switch, which only adds drawables to layers
        // and starts a round where needed.
        layoutScene(view);
        updateHud(view);
        switch (board.mode) {
            case 0:
                {
                    attachState(view, board);
                    GameData.addToLayer(board.layers[7], (Drawable) board.marker.sprite);
                    ButtonGroup group = board.group;
                    int slot;
                    // The scan stops at the first empty clip slot among the ten; that index is
                    // used for the new Clip and is recorded in group.indices[8] so the settings
                    // entry and the group point at the same clip.
                    for (slot = 0; slot < 10 && group.clips[slot] != null; slot++) {}
                    group.count++;
                    group.clips[slot] = new Clip(200);
                    Settings gameSettings = ((GameMain) GameData.session.game).world.context.options;
                    Clip clip = group.clips[slot];
                    // The new clip is wrapped in an entry with id 1173 and stored in settings slot
                    // 8, replacing whatever was there.
                    SlotEntry entry = new SlotEntry();
                    entry.content = clip;
                    entry.id = 1173;
                    gameSettings.slots[8] = entry;
                    group.indices[8] = slot;
                    // Blocks 39, 40 and 41 of this separately loaded parameter set are added as
                    // decoration, the first to layer 6 and the other two to layer 1.
                    Record extra = createParams(655380);
                    GridCell first = getBlock(extra, 39);
                    GameData.addToLayer(board.layers[6], (Drawable) first);
                    GridCell second = getBlock(extra, 40);
                    GameData.addToLayer(board.layers[1], (Drawable) second);
                    GridCell third = getBlock(extra, 41);
                    GameData.addToLayer(board.layers[1], (Drawable) third);
                    // endRow is zeroed just before the round starts, so mode 0 begins from row 0
                    // whatever was read earlier.
                    board.endRow = 0;
                    GameData.startRound(board);
                    return;
                }
            case 1:
                {
                    attachState(view, board);
                    Record params = board.level.record;
                    Drawable secondView = getDrawable(params, 30);
                    board.primaryView = getDrawable(params, 31);
                    board.secondaryView = secondView;
                    // Both views take the primary view's current y, with x set to 38 and 112, so
                    // they sit side by side on one line in layer 7.
                    short y = board.primaryView.y;
                    GameData.setPosition((short) 38, y, board.primaryView);
                    GameData.setPosition((short) 112, y, board.secondaryView);
                    GameData.addToLayer(board.layers[7], board.primaryView);
                    GameData.addToLayer(board.layers[7], board.secondaryView);
                    return;
                }
            case 2:
                attachState(view, board);
                GameData.addToLayer(board.layers[7], (Drawable) board.targetCell);
                return;
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
                attachState(view, board);
                return;
            case 7:
                attachState(view, board);
                // The animation is object 15 of the level parameters, cast without a check, and is
                // drawn in layer 7.
                board.animation = (Animation) getObject(15, board.level.record);
                GameData.addToLayer(board.layers[7], board.animation);
                return;
            case 8:
                attachState(view, board);
                GameData.addToLayer(board.layers[7], (Drawable) board.marker.sprite);
                return;
            case 11:
                attachState(view, board);
                // Mode 11 applies the entry found under key 0 among the board's entries before its
                // marker is shown.
                GameData.useEntry(GameData.findEntry(0, board.entries), (byte) 0, board);
                GameData.addToLayer(board.layers[7], (Drawable) board.marker.sprite);
                return;
            default:
                attachState(view, board);
                GameData.addToLayer(board.layers[7], (Drawable) board.targetCell);
                // Only the default mode calls beginPlay; mode 0 uses startRound, and the other
                // modes start no play here.
                GameData.beginPlay(board);
                return;
        }
    }

    /** The family A widget a readValue type code names (67 is the plain widget). */
    public static Drawable2 newWidget(byte type) {
        switch (type) {
            case 100:
                return new Actor2();
            case 101:
                return new Actor3();
            case 102:
                return new ScrollList();
            case 103:
                return new SelectableItem();
            case 104:
                return new Menu3();
            case 105:
                return new Panel3();
            case 106:
                return new Field();
            case 107:
                return new ScrollMarker();
            case 121:
                // a frame drawn round its content (read as a container; its shape is set by code)
                return new ShapeRenderer(0, (Buffer2) null);
            default:
                return new Drawable2();
        }
    }

    // ---- the text pack: the file /text, its header read by loadTextHeader ----

    /**
     * Reads the text pack once: loadTextHeader takes its header; the chunks stay in the bytes
     * until their strings are asked for.
     */
    public static void openTextFile() {
        if (GameData.textPack == null) {
            byte[] pack = loadResource(fromString("text"));
            if (pack.length > 10 && loadTextHeader(pack) > 0) {
                GameData.textPack = pack;
                GameData.groupChunks = new short[GameData.chunkData.length];
            }
        }
    }

    /**
     * The language the chunks are read in from now on (an index of the pack's languages; one
     * out of range leaves the language as it is). Chunks read in another language are read again.
     */
    public static void selectLanguage(int language) {
        openTextFile();
        if (GameData.langCodes == null || language < 0 || language >= GameData.langCodes.length || language == GameData.currentLanguage) {
            return;
        }
        GameData.currentLanguage = language;
        for (int i = 1; i < GameData.chunkData.length; i++) {
            GameData.chunkData[i] = null;
            GameData.stringOffsets[i] = null;
        }
        if (language < GameData.langEncodings.length && GameData.langEncodings[language] > 1) {
            applyEncoding(GameData.langEncodings[language]);
        }
    }

    /**
     * Reads chunk of the text pack in the current language into its group's buffers (chunkData,
     * stringOffsets; the group holds one of its chunks at a time): after the header and the chunk
     * records come the chunk bodies, chunk by chunk and in each the languages in turn, each body
     * the strings' byte offsets (one more than the strings: the last is the end) and the string
     * bytes (as long as the chunk record says).
     */
    public static void readChunk(int chunk) {
        int group = GameData.chunkGroup[chunk];
        if (GameData.chunkData[group] != null && GameData.groupChunks[group] == chunk) {
            return;
        }
        int languages = GameData.langCodes.length;
        int chunks = GameData.numStrings.length;
        int position = 10 + languages * 7 + (chunks - 1) * (3 + 2 * languages);
        if (GameData.numStrings[0] > 0) {
            position += languages * (GameData.numStrings[0] + 1) * 2 + GameData.chunkData[0].length;
        }
        for (int l = 1; l <= chunk; l++) {
            for (int k = 0; k < languages; k++) {
                int offsets = GameData.numStrings[l] + 1;
                if (l == chunk && k == GameData.currentLanguage) {
                    short[] starts = new short[offsets];
                    for (int i = 0; i < offsets; i++) {
                        starts[i] = readShort(GameData.textPack, position + i * 2);
                    }
                    byte[] bytes = new byte[GameData.chunkSizes[k][l] & 0xffff];
                    System.arraycopy(GameData.textPack, position + offsets * 2, bytes, 0, bytes.length);
                    GameData.stringOffsets[group] = starts;
                    GameData.chunkData[group] = bytes;
                    GameData.groupChunks[group] = (short) chunk;
                    return;
                }
                position += offsets * 2 + (GameData.chunkSizes[k][l] & 0xffff);
            }
        }
    }

    /** String index of chunk of the text pack (an empty text when there is none). */
    public static Text textAt(int index, int chunk) {
        openTextFile();
        if (GameData.textPack == null || chunk <= 0 || chunk >= GameData.numStrings.length || index < 0 || index >= GameData.numStrings[chunk]) {
            return new Text();
        }
        readChunk(chunk);
        int group = GameData.chunkGroup[chunk];
        short[] starts = GameData.stringOffsets[group];
        ByteString string = new ByteString();
        string.data = GameData.chunkData[group];
        string.encoding = GameData.langEncodings[GameData.currentLanguage];
        string.offset = starts[index] & 0xffff;
        int bytes = (starts[index + 1] & 0xffff) - string.offset;
        string.length = (short) ((string.encoding & 127) == 0 ? bytes >> 1 : bytes);
        return new Text(string.toString());
    }

    /**
     * The entry of a text id (bit 31 set; bits 15-30 its chunk, bits 0-14 the asset slot): the
     * chunk's strings, by index, as family A's Text.
     */
    public static Record readTextEntry(int id) {
        int chunk = (id & 0x7fffffff) >>> 15;
        openTextFile();
        int count = GameData.textPack != null && chunk < GameData.numStrings.length ? GameData.numStrings[chunk] : 0;
        Record record = new Record();
        record.id = id;
        record.objects = new Object[count];
        for (int i = 0; i < count; i++) {
            record.objects[i] = textAt(i, chunk);
        }
        record.entries = record.objects;
        record.objectCount = count;
        record.nextIndex = count;
        record.shared = record.objects;
        record.sharedCount = count;
        record.state = 6;
        return record;
    }

    /**
     * Reads one value from the parameter stream. A leading short picks how: 0 means an object
     * stored inline, 1 means null, and any higher number is a back-reference. When typed is
     * set, the stored type byte read from the stream replaces the type argument. Nested types (36,
     * 37, 51) call this method again, so a compound value is read depth-first.
     */
    public static Object readValue(byte type, boolean typed, boolean option, Record params) {
        short reference = readShortValue(params);
        if (reference == 0) {
            byte valueType = type;
            if (typed) {
                valueType = GameData.readByte(params.input);
            }
            // The object's slot is reserved before its content is read. Nested reads therefore
            // take later slots, while this value fills its own earlier slot at the end; a
            // reference to a parent object can be resolved only after the parent's whole content
            // has been read.
            int index = params.nextIndex;
            params.nextIndex = index + 1;
            Object[] objects = params.objects;
            Object value;
            switch (valueType) {
                case 1:
                    {
                        boolean flag;
                        // Any nonzero byte counts as true.
                        if (GameData.readByte(params.input) != 0) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        value = new Boolean(flag);
                        break;
                    }
                case 2:
                    value = new Byte(GameData.readByte(params.input));
                    break;
                case 3:
                    value = new Short(readShortValue(params));
                    break;
                case 5:
                    value = new Integer(GameData.readInt(params.input));
                    break;
                case 20:
                    {
                        // Type 20 is always exactly three shorts.
                        short[] triple = new short[3];
                        value = triple;
                        readShorts(params, triple);
                        break;
                    }
                case 21:
                    {
                        // An image: its width and height (varshorts) and format byte, then its
                        // bytes as a type 33 value, decoded as Utils.decode does.
                        Picture picture = new Picture();
                        value = picture;
                        ResourceReader image = new ResourceReader();
                        image.width = readShortValue(params);
                        image.height = readShortValue(params);
                        byte format = GameData.readByte(params.input);
                        image.source = (byte[]) readValue((byte) 33, false, false, params);
                        Utils.decode(format, null, image);
                        picture.width = image.width;
                        picture.height = image.height;
                        picture.image = image.image;
                        break;
                    }
                case 33:
                    {
                        // The byte count is three bytes per entry plus four: a stored count of 2
                        // reads 10 bytes.
                        int length = readShortValue(params) * 3 + 4;
                        byte[] bytes = new byte[length];
                        readFully(bytes, 0, length, params.input);
                        value = bytes;
                        break;
                    }
                case 35:
                    {
                        ShortList list = new ShortList();
                        value = list;
                        // The stored count is passed straight to readArray, which decides how many
                        // elements to read.
                        short count = readShortValue(params);
                        list.values = null;
                        list.values = GameData.readArray(count, params);
                        break;
                    }
                case 36:
                    {
                        Binding binding = new Binding();
                        value = binding;
                        // The source and frame each carry their own type byte in the stream
                        // (typed is true), so the 112 and 37 given here are overridden when
                        // the value is inline.
                        binding.source = readValue((byte) 112, true, false, params);
                        binding.frame = (FrameData) readValue((byte) 37, true, false, params);
                        // When the source is a Sequence, the frame's own index array is replaced
                        // by the sequence's array, so both objects share one array.
                        if (binding.source instanceof Sequence) {
                            binding.frame.indices = ((Sequence) binding.source).indices;
                        }
                        break;
                    }
                case 37:
                    {
                        FrameData frame = new FrameData();
                        value = frame;
                        frame.indices = (short[]) readValue((byte) 52, false, false, params);
                        frame.frame = (Frame) readValue((byte) 21, true, false, params);
                        break;
                    }
                case 43:
                    {
                        TileSet tileSet = new TileSet();
                        value = tileSet;
                        tileSet.read(params);
                        break;
                    }
                case 51:
                    {
                        Font font = new Font();
                        value = font;
                        font.indices = (short[]) readValue((byte) 52, false, false, params);
                        // An int between the index array and the 17-byte header is read and
                        // discarded to keep the stream aligned.
                        GameData.readInt(params.input);
                        byte[] header = new byte[17];
                        readFully(header, 0, 17, params.input);
                        font.header = header;
                        // Lookup tables exist only when the first header byte is above 3;
                        // otherwise tableCount stays at its default and no tables are read.
                        if (font.header[0] > 3) {
                            font.tableCount = readShortValue(params);
                            if (font.tableCount > 0) {
                                font.tables = new int[font.tableCount][];
                            }
                            for (int i = 0; i < font.tableCount; i++) {
                                font.tables[i] = (int[]) readValue((byte) 111, false, false, params);
                            }
                        }
                        // the glyph sheet the records cut the glyphs from; the header's bytes are
                        // the line metrics (0 line height, 10 base line)
                        font.sheet = (Picture) readValue((byte) 21, true, false, params);
                        font.frames = font.indices;
                        FontInfo info = new FontInfo();
                        info.metrics = new short[17];
                        for (int i = 0; i < 17; i++) {
                            info.metrics[i] = (short) (header[i] & 0xff);
                        }
                        font.info = info;
                        break;
                    }
                case 52:
                    // The stored count is multiplied by 8 before being passed to readArray: a
                    // stored 3 asks for 24.
                    value = GameData.readArray(readShortValue(params) << 3, params);
                    break;
                case 53:
                    {
                        Path path = new Path();
                        value = path;
                        path.read(params);
                        break;
                    }
                case 68:
                    {
                        GridCell cell = new GridCell();
                        value = cell;
                        cell.read(params);
                        break;
                    }
                case 71:
                    {
                        Entry entry = new Entry();
                        value = entry;
                        GameData.readInto(params, entry);
                        break;
                    }
                case 76:
                    {
                        Animation animation = new Animation();
                        value = animation;
                        GameData.readInto(params, animation);
                        break;
                    }
                case 83:
                    {
                        SoundResource sound = new SoundResource();
                        value = sound;
                        String contentType;
                        // An int code picks a standard MIME type for the audio data; any code
                        // without a known type, including ones past 12, gets "Undefined".
                        switch (GameData.readInt(params.input)) {
                            case 0:
                                contentType = "audio/x-wav";
                                break;
                            case 1:
                                contentType = "audio/midi";
                                break;
                            case 2:
                                contentType = "Undefined";
                                break;
                            case 3:
                                contentType = "audio/vnd.qcelp";
                                break;
                            case 4:
                                contentType = "audio/aac";
                                break;
                            case 5:
                                contentType = "audio/x-tone-seq";
                                break;
                            case 6:
                                contentType = "application/x-smaf";
                                break;
                            case 7:
                                contentType = "text/x-imelody";
                                break;
                            case 8:
                                contentType = "audio/mpeg";
                                break;
                            case 9:
                                contentType = "Undefined";
                                break;
                            case 10:
                                contentType = "audio/amr";
                                break;
                            case 11:
                                contentType = "Undefined";
                                break;
                            case 12:
                                contentType = "Undefined";
                                break;
                            default:
                                contentType = "Undefined";
                                break;
                        }
                        sound.media = new MediaSource();
                        sound.media.contentType = contentType;
                        MediaSource media = sound.media;
                        DataBlock block = media.data;
                        // After the type, an int length gives the number of audio bytes that
                        // follow, all read into the media's data block.
                        int length = GameData.readInt(params.input);
                        byte[] bytes = new byte[length];
                        readFully(bytes, 0, length, params.input);
                        block.bytes = bytes;
                        media.data = block;
                        break;
                    }
                case 86:
                    {
                        Clip clip = new Clip();
                        value = clip;
                        GameData.readInto(params, clip);
                        break;
                    }
                case 88:
                    {
                        Effect effect = new Effect();
                        value = effect;
                        GameData.readInto(params, effect);
                        break;
                    }
                case 89:
                    // Unlike type 52, the count is passed to readArray without scaling.
                    value = GameData.readArray(readShortValue(params), params);
                    break;
                case 90:
                    {
                        // A CellGroup is built with 1 and then reads the rest of its state from
                        // the stream.
                        CellGroup group = new CellGroup(1);
                        value = group;
                        group.read(params);
                        break;
                    }
                case 91:
                    {
                        Script script = new Script();
                        value = script;
                        script.read(params);
                        break;
                    }
                case 96:
                    {
                        Trigger trigger = new Trigger();
                        value = trigger;
                        trigger.read(params);
                        break;
                    }
                case 97:
                    {
                        Tween tween = new Tween();
                        value = tween;
                        tween.read(params);
                        break;
                    }
                case 98:
                    {
                        Actor actor = new Actor();
                        value = actor;
                        actor.read(params);
                        break;
                    }
                case 67:
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 121:
                    {
                        // family A's widgets (the codes are listed in src/data/java/gen/Data.java),
                        // each read by its own load
                        Drawable2 widget = newWidget(valueType);
                        value = widget;
                        widget.load(params);
                        break;
                    }
                case 108:
                case 109:
                    {
                        ActorList list = valueType == 108 ? new ActorList() : new ItemList();
                        value = list;
                        list.load(params);
                        break;
                    }
                case 111:
                    {
                        int[] ints = new int[readShortValue(params)];
                        value = ints;
                        for (int i = 0; i < ints.length; i++) {
                            ints[i] = GameData.readInt(params.input);
                        }
                        break;
                    }
                case 120:
                    {
                        // a table of ints (the mode select's slide stops), read as type 111
                        ValueTable table = new ValueTable();
                        value = table;
                        table.values = (int[]) readValue((byte) 111, false, false, params);
                        break;
                    }
                case 122:
                    {
                        // a keyframe channel (Animator: the award pop-up's gauge, BattleStage): its
                        // keyframe table (a varshort count and that many shorts, in the layout
                        // GameUtils.createShortArray makes), the widget property it drives (a
                        // byte: 1 position, 2 size, 4 rectangle) and its track (a varshort)
                        Animator channel = new Animator();
                        value = channel;
                        channel.steps = new short[readShortValue(params)];
                        for (int i = 0; i < channel.steps.length; i++)
                            channel.steps[i] = GameData.readShort(params.input);
                        channel.frameId = GameData.readByte(params.input);
                        channel.source = readShortValue(params);
                        break;
                    }
                case 112:
                    {
                        // a node: its items, each a value of its own type
                        Node node = new Node();
                        value = node;
                        node.items = new Object[readShortValue(params)];
                        for (int i = 0; i < node.items.length; i++) {
                            node.items[i] = readValue((byte) 0, true, false, params);
                        }
                        break;
                    }
                case 113:
                case 114:
                case 115:
                    {
                        // a string of the text pack (its chunk, its index) as family A's Text,
                        // B's Token or C's ShortText
                        short chunk = readShortValue(params);
                        Text text = textAt(readShortValue(params), chunk);
                        value = valueType == 113 ? (Object) text : valueType == 114 ? (Object) new Token(text.chars) : new ShortText(text.chars);
                        break;
                    }
                case 116:
                case 117:
                case 119:
                    {
                        // family B's widgets: the container, the text and the target
                        Widget2 widget = Util.newWidget(valueType);
                        value = widget;
                        widget.load(params);
                        if (valueType == 116) {
                            Util.readChildren(params, (Widget) widget);
                        }
                        break;
                    }
                default:
                    // An unknown type reads nothing more and stores null in the reserved slot, so
                    // the stream position after it is not advanced past any payload.
                    value = null;
                    break;
            }
            objects[index] = value;
            return value;
        }
        if (reference == 1) {
            return null;
        }
        // a reference into the objects shared by the children, then into the local objects
        short index = (short) (reference - 2);
        int childCount = params.childCount;
        for (int i = 0; i < childCount; i++) {
            Record child = params.children[i];
            if (child != null) {
                if (index < child.sharedCount) {
                    return child.shared[index];
                }
                index -= child.sharedCount;
            }
        }
        if (index < params.objectCount) {
            return params.objects[index];
        }
        // A reference past every table returns null, the same as reference 1.
        return null;
    }

    /**
     * Parses the text header from a byte array and stores the result in GameData's static tables.
     * The layout is: a format byte that must be 1, a config byte, a 3-byte encoding mask, a header
     * string count, three count bytes, per-language records and the header chunk, then one record
     * per later chunk. Returns the language count, or 0 when the format byte is unsupported; in
     * that case none of the tables are touched.
     */
    public static int loadTextHeader(byte pack[]) {
        if (pack[0] != 1) {
            if (GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.unsupported text header format:").append(pack[0]).toString(), 4);
            }
            return 0;
        }
        GameData.chunkConfig = pack[1];
        // The three bytes form a 24-bit big-endian value: bytes 0x01, 0x02, 0x03 give 0x010203 =
        // 66051.
        GameData.textEncodings =
            ((0xff & pack[2]) << 16) | 
            ((0xff & pack[3]) << 8) | 
            (0xff & pack[4]);
        GameData.encodingMask = GameData.textEncodings;
        short numHeaderStrings = 0;
        // Bytes 5 and 6 hold the number of header strings; bytes 7, 8 and 9 hold the counts logged
        // as languages, groups and chunks.
        numHeaderStrings = readShort(pack, 5);
        byte numLangs = 0;
        byte numGroups = 0;
        byte numChunks = 0;
        int numActualChunks = 0;
        int numStorageChunks = 0;
        int pos = 10;
        numLangs = pack[7];
        numGroups = pack[8];
        numChunks = pack[9];
        // The storage and chunk counts are one more than the stored byte, with index 0 kept for
        // the header chunk: a stored chunk count of 4 gives 5 entries in the per-chunk arrays.
        numStorageChunks = numGroups + 1;
        numActualChunks = numChunks + 1;
        if (GameData.debug) {
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._chunkConfig = ").append(GameData.chunkConfig).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._textEncodings = ").append(GameData.textEncodings).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numHeaderStrings = ").append(numHeaderStrings).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numLangs = ").append(numLangs).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numGroups = ").append(numGroups).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numChunks = ").append(numChunks).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numStorageChunks = ").append(numStorageChunks).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numActualChunks = ").append(numActualChunks).toString(), 1);
        }
        // Per-language arrays are sized by numLangs, and per-chunk arrays by numActualChunks. chunkSizes is
        // indexed language first, then chunk.
        GameData.langEncodings = new byte[numLangs];
        GameData.langCodes = new String[numLangs];
        GameData.langFontDiff = new byte[numLangs];
        GameData.numStrings = new short[numActualChunks];
        GameData.chunkFlags = new byte[numActualChunks];
        GameData.chunkGroup = new byte[numActualChunks];
        GameData.chunkSizes = new short[numLangs][numActualChunks];
        GameData.groupMaxSize = new short[numActualChunks];
        GameData.groupMaxOffsets = new short[numActualChunks];
        GameData.chunkMaxLen = new byte[numActualChunks];
        GameData.chunkData = new byte[numStorageChunks][];
        GameData.stringOffsets = new short[numStorageChunks][];
        // Chunk 0 is the header chunk, so its string count comes from the header itself. Each
        // language stores one more offset than there are strings, and that extra entry marks where
        // the last string ends.
        GameData.numStrings[0] = numHeaderStrings;
        short numOffsets = (short) (numHeaderStrings + 1);
        // Per-language records start at byte 10. Each holds a 5-byte code trimmed of spaces, an
        // encoding byte and a font byte, followed by numOffsets 2-byte offsets when header
        // strings exist; with 3 header strings each record is 7 + 8 = 15 bytes.
        for (int i = 0; i < numLangs; i++) {
            GameData.langCodes[i] = (new String(pack, pos, 5)).trim();
            GameData.langEncodings[i] = pack[pos + 5];
            GameData.langFontDiff[i] = pack[pos + 6];
            pos += 7;
            if(GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._languageISOCodes[").append(i).append("]: ").append(GameData.langCodes[i]).toString(), 1);
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._languageEncodings[").append(i).append("]: ").append(GameData.langEncodings[i]).toString(), 1);
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._languageFontDifferentiator[").append(i).append("]: ").append(GameData.langFontDiff[i]).toString(), 1);
            }
            if(numHeaderStrings > 0) {
                if (GameData.debug) {
                    log(
                        (new StringBuffer())
                            .append(GameData.logTag)
                            .append("loadTextHeader.reading header string offsets for lang: ")
                            .append(i)
                            .toString(),
                        1
                    );
                }
                // One flat offset array holds every language, allocated on the first language that
                // needs it; language i uses entries i * numOffsets through i * numOffsets +
                // numHeaderStrings.
                if (GameData.stringOffsets[0] == null) {
                    GameData.stringOffsets[0] = new short[numLangs*numOffsets];
                }
                int j = 0;
                while(j < numOffsets){
                    GameData.stringOffsets[0][i*numOffsets+j] = readShort(pack, pos);
                    if(GameData.debug) {
                        log(
                            new StringBuffer()
                                .append(GameData.logTag)
                                .append("loadTextHeader._chunkStringOffsets[HEADER_CHUNK_INDEX][")
                                .append(i*numOffsets+j)
                                .append("]: ").append(GameData.stringOffsets[0][i*numOffsets+j] & 0xffff).toString(),
                            1
                        );
                    }
                    j ++;
                    pos = pos + 2;
                }
            }
        }
        if(numHeaderStrings > 0){
            // The very last offset of the last language is used as the length of the header
            // chunk's bytes, which are copied from right after the language records: with 2
            // languages and 4 offsets each, entry 7 gives the length.
            short headerChunkLen = GameData.stringOffsets[0][numOffsets * numLangs - 1];
            if(GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.headerChunkLen = ").append(headerChunkLen).toString(), 1);
            }
            GameData.chunkData[0] = new byte[headerChunkLen];
            System.arraycopy(pack, pos, GameData.chunkData[0], 0, headerChunkLen);
            pos += headerChunkLen;
        } else {
            if(GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.skipping allocation and reading of header ").append("string offsets and data because numHeaderStrings == 0").toString(), 1);
            }
        }
        // Chunk records start at 1, right after the header data, in this order: a flags and group
        // byte, a 2-byte string count, then one 2-byte size per language.
        for (int l = 1; l < numActualChunks; l++) {
            if (GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.reading data for chunk: ").append(l).toString(), 1);
            }
            // The top two bits of the byte are the flags and the low six bits are the group: 0x83
            // gives flags 0x80 and group 3.
            GameData.chunkFlags[l] = (byte)(pack[pos] & 0xc0);
            GameData.chunkGroup[l] = (byte)(pack[pos] & 0x3f);
            int countPos = pos + 1;
            GameData.numStrings[l] = readShort(pack, countPos);
            pos = countPos + 2;
            // Each group keeps the largest offset count (strings plus one) among its chunks, so a
            // buffer sized by the group can hold any of its chunks.
            if (GameData.numStrings[l] + 1 > GameData.groupMaxOffsets[GameData.chunkGroup[l]]) {
                GameData.groupMaxOffsets[GameData.chunkGroup[l]] = (short)(GameData.numStrings[l] + 1);
                if (GameData.debug) {
                    log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.setting _groupMaxNumOffsets[").append(GameData.chunkGroup[l]).append("]: ").append(GameData.groupMaxOffsets[GameData.chunkGroup[l]]).toString(), 1);
                }
            }
            if (GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._chunkFlags[").append(l).append("]: ").append(GameData.chunkFlags[l]).toString(), 1);
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._chunkGroup[").append(l).append("]: ").append(GameData.chunkGroup[l]).toString(), 1);
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader. _numStringsPerChunk[").append(l).append("]: ").append(GameData.numStrings[l]).toString(), 1);
            }
            for (int k = 0; k < numLangs; k++) {
                GameData.chunkSizes[k][l] = readShort(pack, pos);
                if (GameData.debug) {
                    log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.chunkSize[").append(k).append("][").append(l).append("]: ").append(GameData.chunkSizes[k][l] & 0xffff).toString(), 1);
                }
                // Sizes are compared as unsigned 16-bit values, so a stored 0x9000 counts as 36864
                // rather than a negative number, and the group maximum keeps the largest size
                // across every language.
                if ((GameData.chunkSizes[k][l] & 0xffff) > (GameData.groupMaxSize[GameData.chunkGroup[l]] & 0xffff)) {
                    GameData.groupMaxSize[GameData.chunkGroup[l]] = GameData.chunkSizes[k][l];
                    if (GameData.debug) {
                        log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.setting _groupMaxSize[").append(GameData.chunkGroup[l]).append("]: ").append(GameData.groupMaxSize[GameData.chunkGroup[l]] & 0xffff).toString(), 1);
                    }
                }
                pos += 2;
            }
        }
        // The current language must be below numLangs, since it indexes the array just filled; an
        // encoding above 1 is applied before returning.
        if (GameData.langEncodings[GameData.currentLanguage] > 1) {
            applyEncoding(GameData.langEncodings[GameData.currentLanguage]);
        }
        return numLangs;
    }


    // ---- family C helpers the board scenes and GameUtil.1/.2 call ----

    /** Copies length bytes of the entry stream into buffer at offset and moves the stream on. */
    public static void readFully(byte[] buffer, int offset, int length, DataStream stream) {
        System.arraycopy(stream.data, stream.offset, buffer, offset, length);
        stream.offset += length;
    }

    /**
     * Typed getter of a number object (Integer, Short, Byte or Boolean) of the record, with
     * getObject's cursor rule; a missing object gives 0.
     */
    public static int readValue(Record params, int index) {
        Object value = getObject(index, params);
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        if (value instanceof Short) {
            return ((Short) value).shortValue();
        }
        if (value instanceof Byte) {
            return ((Byte) value).byteValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        return 0;
    }

    public static TileMap getLabel(int index, Record params) {
        return (TileMap) getObject(index, params);
    }

    /** Reads the object the record's cursor points at (settings slots take their value so). */
    public static Object getPart(Record params, Settings settings) {
        return getObject(-1, params);
    }

    public static short getPadding(int index, Padding padding) {
        return padding.values[index];
    }

    public static boolean hasFlag(byte flag, boolean[] flags) {
        return flags[flag];
    }

    /** The state of an actor's state machine entry (0 when it has none). */
    public static byte stateOf(SlotEntry entry) {
        if (entry == null) {
            return 0;
        }
        return entry.state;
    }

    /** State 1 of advance: a waiting entry starts play (state 2). */
    public static void handleKeyAction(SlotEntry entry) {
        setEntryLevel((byte) 2, entry);
    }

    /** Debug trace of one step of advance. */
    public static void log(int step, SlotEntry entry) {
        if (GameData.debugEnabled) {
            log((new StringBuffer()).append(GameData.logPrefix).append("advance ").append(entry.state).append(' ').append(step).toString(), 1);
        }
    }

    public static boolean isIdle(ActorState actor) {
        return actor.paused;
    }

    /** The mode's goal is reached: the time in play has come to targets[0]. */
    public static boolean isGoalReached(ActorState actor) {
        return actor.elapsed >= actor.targets[0];
    }

    public static boolean isStuck(ActorState actor) {
        return actor.blocked;
    }

    /** Milliseconds per row of fall. */
    public static int getSpeed(ActorState actor) {
        return actor.interval > 0 ? actor.interval : 1;
    }

    /** The actor's rate from a count over its time in play (see computeRate). */
    public static void computeRateOf(int count, ActorState actor) {
        actor.rate = computeRate(count, actor.elapsed);
    }

    /** Sends a command to the channel for the piece, if the channel takes commands. */
    public static void sendCommand(ChunkDecoder decoder, byte command, Channel channel) {
        if (channel == null || !channel.enabled) {
            return;
        }
        if (channel.count == channel.commands.length) {
            byte[] grown = new byte[channel.count * 2];
            System.arraycopy(channel.commands, 0, grown, 0, channel.count);
            channel.commands = grown;
        }
        channel.commands[channel.count++] = command;
        decoder.mode = command;
    }

    /** Clears the actor's pieces: the falling piece and its helper are dropped. */
    public static void releaseResources(ActorState actor) {
        actor.decoder = null;
        actor.auxDecoder = null;
    }

    /** Resets both side flags to value (kind 10 keeps its second flag). */
    public static void resetSides(boolean value, ActorState actor) {
        actor.firstDone = value;
        actor.secondDone = value;
    }

    /** A fresh round of the mode: counters, rows and flags from the start. */
    public static void resetState(ActorState board) {
        board.count = 0;
        board.elapsed = 0;
        board.phase = 0;
        board.step = 0;
        board.highest = 0;
        board.firstDone = false;
        board.secondDone = false;
        board.triggered = false;
        if (board.stateEntry != null) {
            board.stateEntry.state = 0;
            board.stateEntry.nextState = -1;
        }
    }

    /** Marks a column: 9 flags it for clearing (its mask is kept in extraMask), -1 unmarks it. */
    public static void markColumn(ActorState owner, byte mark, Column column) {
        if (mark == -1) {
            column.extraMask = 0;
        } else {
            column.extraMask = column.mask;
        }
        for (int i = 0; i < 10; i++) {
            if (column.nodes[i] != null) {
                column.nodes[i].flags = mark;
            }
        }
    }

    /**
     * Moves the rows of a grid. Mode 4 closes the gap at row: every row above it moves one down
     * and the top row empties. Modes 1 and 2 push every row up one and bring in a new row with one
     * hole at row (mode 2 moves the hole one column on from the row above); false when the top row
     * is not empty, so nothing moves.
     */
    public static boolean moveBlock(int mode, int row, Grid grid) {
        Column[] columns = grid.columns;
        if (mode == 4) {
            for (int i = row + 1; i > 0; i--) {
                columns[i] = columns[i - 1];
            }
            columns[0] = new Column();
            return true;
        }
        if (columns[0] != null && columns[0].mask != 0) {
            return false;
        }
        for (int i = 0; i < row; i++) {
            columns[i] = columns[i + 1];
        }
        int hole = randomInRange(0, 9);
        if (mode == 2 && columns[row - 1] != null) {
            for (int i = 0; i < 10; i++) {
                if ((columns[row - 1].mask & (1 << i)) == 0) {
                    hole = (i + 1) % 10;
                    break;
                }
            }
        }
        Column added = new Column();
        added.mask = 1023 & ~(1 << hole);
        columns[row] = added;
        return true;
    }

    /**
     * Whether every cell of the piece, moved by (dx, dy) from its origin (offset, index), lies on
     * the board in an empty slot.
     */
    public static boolean canShift(int dx, int dy, ChunkDecoder piece) {
        Grid grid = piece.stream;
        for (SceneNode node = firstNode(grid); node != null; node = node.parent) {
            int x = piece.offset + node.offsetX + dx;
            int y = piece.index + node.offsetY + dy;
            if (x < 0 || x > 9 || y < 0 || y > 39) {
                return false;
            }
            Column column = grid.columns[y];
            if (column != null && (column.mask & (1 << x)) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the piece by (dx, dy) and puts its cell sprites where the cells now are; with finish
     * the piece settles: its cells are written into the board's rows.
     */
    public static void scanLine(int dx, int dy, boolean finish, ChunkDecoder piece) {
        piece.offset += dx;
        piece.index += dy;
        Grid grid = piece.stream;
        for (SceneNode node = firstNode(grid); node != null; node = node.parent) {
            int x = piece.offset + node.offsetX;
            int y = piece.index + node.offsetY;
            if (node.sprite != null) {
                node.sprite.x = (short) (x * node.sprite.width);
                node.sprite.y = (short) (y * node.sprite.height);
                node.sprite.refresh();
            }
            if (finish && y >= 0 && y < 40 && x >= 0 && x < 10) {
                if (grid.columns[y] == null) {
                    grid.columns[y] = new Column();
                }
                grid.columns[y].nodes[x] = node;
                grid.columns[y].mask |= 1 << x;
            }
        }
        if (finish) {
            piece.finished = true;
        }
    }

    /** A piece for a board: types -2 to 6 are the seven shapes, any other a single cell. */
    public static ChunkDecoder createDecoder(byte pieceType, ActorState board) {
        if (pieceType < -2 || pieceType > 6) {
            pieceType = -2;
        }
        return createDecoder(pieceType, board.grid);
    }

    /** Piece layout number of a shape (ChunkDecoder type). */
    public static int toIndex(byte shape) {
        return shape;
    }

    /** Places every further piece of the chain under the cells, as the first was. */
    public static void linkGrid(ChunkDecoder chunk, GridCell[] cells) {
        for (ChunkDecoder piece = chunk.next; piece != null; piece = piece.next) {
            placeBlock(piece, (byte) 5, cells);
        }
    }

    public static void setAll(boolean active, GridCell[] cells) {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                setActive(active, cells[i]);
            }
        }
    }

    /** Shows a value on the marker (its sprite frame). */
    public static void showValue(int value, Marker marker) {
        marker.value = value;
        if (marker.sprite != null) {
            marker.sprite.frame = (byte) value;
            marker.sprite.refresh();
        }
    }

    /** Redraws a drawable whose active flag changed; its layer is marked changed too. */
    public static void updateFlag(Drawable drawable) {
        if (drawable.layer != null) {
            drawable.layer.stamp++;
        }
        drawable.refresh();
    }

    /** Carries out the drawing requests a view has queued: its layer is drawn. */
    public static void flushQueues(Drawable view) {
        if (view.layer != null) {
            view.layer.drawnStamp = view.layer.stamp;
        }
        view.refresh();
    }

    /** The height the piece's content takes: the lowest bottom edge of its body's children. */
    public static short measureHeight(PieceState piece) {
        Drawable body = piece.body;
        int bottom = 0;
        for (int i = 0; i < body.childCount(); i++) {
            Widget2 child = body.childAt(i);
            if (child.y + child.height > bottom) {
                bottom = child.y + child.height;
            }
        }
        if (bottom == 0) {
            bottom = body.height;
        }
        return (short) bottom;
    }

    /** Where the piece's content ends: its body's bottom edge. */
    public static short computeEdge(PieceState piece) {
        return (short) (piece.body.y + piece.body.height);
    }

    /** Gives the piece its slot drawables from the cell and the context's item. */
    public static void querySlots(PieceState piece, GridCell cell, DrawContext ctx) {
        for (int i = 0; i < piece.slots.length && i < cell.childCount(); i++) {
            piece.slots[i] = (Drawable) cell.childAt(i);
        }
        if (ctx.item == null && piece.slots[0] != null) {
            GameData.bind(ctx, piece.slots[0]);
        }
    }

    /** Releases what the context placed: overlay, shadow and item. */
    public static void releaseSprites(DrawContext ctx) {
        releaseCanvas(ctx);
        ctx.item = null;
        ctx.bounds = null;
    }

    /** Sets the text of the piece's text field (its first child). */
    public static void setText(PieceState piece, ShortText text) {
        Drawable first = GameData.getChild(0, piece);
        if (first instanceof TileMap) {
            ((TileMap) first).text = text;
        }
        piece.stamp++;
        piece.refresh();
    }

    /** The text of string index of a text pack. */
    public static ShortText lookupText(int index, int packId) {
        return GameData.getText(Engine.loadAsset(packId), index);
    }

    /** The tiles of a level: its number as text. */
    public static ShortText getLevelTiles(ActorState level) {
        return new ShortText(level.seed + 1);
    }

    /** The sub scene shows the level's piece. */
    public static void bindLevel(PieceState level, ActiveScene scene) {
        scene.level = level;
    }

    /** The countdown sub scene ran out: the board closes it; a free scene waits in state 3. */
    public static void exitGame(ActiveScene scene) {
        if (scene.owner instanceof BoardScene) {
            GameData.closeSubScene((BoardScene) scene.owner);
        } else {
            scene.state = 3;
        }
    }

    /** Whether no screen change is going on: nothing is opening or closing. */
    public static boolean canExit() {
        ScreenManager screens = ((GameMain) GameData.app.game).world.screens;
        return screens == null || screens.previous == null && screens.next == null;
    }

    /** Starts the queue's level with a new piece of the given type. */
    public static void addPiece(int type, boolean hold, InputState input) {
        ActorState level = input.queue.current;
        level.decoder = createDecoder((byte) type, level);
        level.decoder.offset = 4;
        level.decoder.index = 0;
        setEntryLevel((byte) 2, level.stateEntry);
    }

    public static boolean isInputReady(InputPanel panel) {
        return panel.resource != null && Engine.isLoaded(panel.resource);
    }

    /** Switches the input between its modes (0 keys only, 1 keys and panel) and shows the panel. */
    public static void setInputMode(int mode, boolean showPanel, InputState input) {
        input.mode = mode;
        input.panelShown = showPanel;
    }

    /** Direction of a key of the board: the table handleKeyDown uses. */
    public static byte keyDirection(int key) {
        switch (key) {
            case 1:
            case 9:
                return 3;
            case 11:
            case 3:
                return 0;
            case 13:
            case 4:
                return 1;
            case 15:
            case 2:
                return 2;
            case 7:
                return 6;
            case 8:
            case 16:
            case 17:
                return 5;
            case 10:
            case 12:
            case 14:
            case 18:
            case 20:
                return 4;
            default:
                return -1;
        }
    }

    /** A repeated key: the move of its direction again. */
    public static void applyKey(int key, Selection sel) {
        byte direction = keyDirection(key);
        if (direction != -1 && GameData.isRunning(sel.settings)) {
            moveSelection(direction, true, sel);
        }
    }

    /**
     * Moves the level's piece: 0 left, 1 right, 2 soft drop (while pressed), 3 and 4 the two
     * turns, 5 hard drop, 6 hold. True when the piece moved.
     */
    public static boolean moveSelection(byte direction, boolean pressed, Selection sel) {
        ActorState level = sel.settings;
        ChunkDecoder piece = level.decoder;
        if (piece == null) {
            return false;
        }
        switch (direction) {
            case 0:
            case 1: {
                int dx = direction == 0 ? -1 : 1;
                if (canShift(dx, 0, piece)) {
                    scanLine(dx, 0, false, piece);
                    return true;
                }
                return false;
            }
            case 2:
                level.fastFall = pressed;
                return true;
            case 3:
            case 4:
                return turnPiece(direction == 3 ? 1 : -1, piece);
            case 5: {
                boolean moved = false;
                while (canShift(0, 1, piece)) {
                    scanLine(0, 1, false, piece);
                    moved = true;
                }
                level.timer = 0;
                return moved;
            }
            case 6: {
                ChunkDecoder held = level.auxDecoder;
                level.auxDecoder = piece;
                level.decoder = held;
                if (held != null) {
                    held.offset = 4;
                    held.index = 0;
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Turns the piece's cells a quarter about its origin (1 one way, -1 the other); the turn is
     * undone when a cell would leave the board or hit a taken slot.
     */
    public static boolean turnPiece(int way, ChunkDecoder piece) {
        Grid grid = piece.stream;
        for (SceneNode node = firstNode(grid); node != null; node = node.parent) {
            int x = node.offsetX;
            node.offsetX = way > 0 ? -node.offsetY : node.offsetY;
            node.offsetY = way > 0 ? x : -x;
        }
        if (canShift(0, 0, piece)) {
            scanLine(0, 0, false, piece);
            return true;
        }
        for (SceneNode node = firstNode(grid); node != null; node = node.parent) {
            int x = node.offsetX;
            node.offsetX = way > 0 ? node.offsetY : -node.offsetY;
            node.offsetY = way > 0 ? -x : x;
        }
        return false;
    }

    /**
     * Makes the board's level: the mode state of the chosen mode with its state machine entry, its
     * resource (loaded in the background), its grid and the key repeat over it.
     */
    public static void loadLevel(BoardScene scene) {
        GameContext context = ((GameMain) GameData.app.game).world.context;
        ActorState level = new ActorState(context.modeData, context.mode);
        new SlotEntry(level);
        level.loader = Engine.loadAsset(context.levelResource);
        level.level = level.loader;
        level.grid = new Grid();
        level.grid.owner = level;
        for (int i = 0; i < 40; i++) {
            level.grid.columns[i] = new Column();
        }
        level.seed = context.level;
        level.interval = 1000;
        level.enabled = true;
        level.scene = scene;
        scene.settings = level;
        scene.actor = level;
        scene.board = level;
        scene.selection = new Selection(level);
    }

    /** Drops the board's level and releases its resource. */
    public static void unloadLevel(BoardScene scene) {
        ActorState level = scene.settings;
        if (level == null) {
            return;
        }
        if (level.loader != null) {
            GameUtils.clearLine(level.loader);
            level.loader = null;
        }
        level.level = null;
        level.scene = null;
        scene.settings = null;
        scene.actor = null;
        scene.board = null;
    }

    /** Gives every HUD part of the board its host and puts their views into the scene. */
    public static void layoutScene(BoardScene scene) {
        MeterBase[] parts = { scene.indicator, scene.controls, scene.meter, scene.sequencer, scene.overlay };
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                parts[i].host = scene;
                GameData.attachPart(parts[i]);
            }
        }
        GameData.updateLayout(scene);
    }

    /** Brings the HUD parts up to the level's state. */
    public static void updateHud(BoardScene scene) {
        MeterBase[] parts = { scene.indicator, scene.controls, scene.meter, scene.sequencer, scene.overlay };
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                parts[i].state = scene.settings;
                parts[i].update(0, 0);
            }
        }
        scene.needsRedraw = true;
    }

    public static void attachIndicator(Indicator indicator) {
        GameData.attachPart(indicator);
    }

    public static void attachMeter(Meter meter) {
        GameData.attachPart(meter);
    }

    /** Redraws the board scene's tree after its setup. */
    public static void refreshScene(BoardScene scene) {
        GameData.updateLayout(scene);
    }

    /** Shows the soft keys as the scene set them. */
    public static void refreshSoftKeys(BoardScene scene) {
        scene.onLeave();
    }

    /** Hints of the level: its HUD indicator blinks on. */
    public static void showHints(ActorState level) {
        if (level.scene != null && level.scene.indicator != null) {
            setIndicator(true, level.scene.indicator);
        }
    }

    /** Applies setting slot index to the layer: an empty slot takes the value given; the layer is drawn again. */
    public static void applyOptions(Actor2 layer, byte index, int value, int version, Settings options) {
        if (options.values[index] == null) {
            options.values[index] = new Integer(value);
        }
        if (layer != null) {
            Engine.invalidate(layer);
        }
    }

    /** Shows the scene's layer from display step index on (0 hides it) and redraws it. */
    public static void setLayer(int index, Actor2 layer) {
        if (layer != null) {
            layer.setVisible(index != 0);
            Engine.invalidate(layer);
        }
    }

    public static void setPanelVisible(boolean visible, Drawable panel) {
        if (panel != null) {
            GameData.setVisible(visible, panel);
        }
    }

    public static boolean isCanvasReady(Canvas2 canvas) {
        return canvas != null && canvas.image != null;
    }

    public static void restartEffect(Sequence effect) {
        effect.stopped = false;
        effect.start(0, 0);
    }

    /** Sound id of the bank was started and plays no more (isSoundPlaying). */
    public static boolean isSoundFinished(byte id, SoundBank sounds) {
        return Engine.hasSound(id, sounds) && !isSoundPlaying(id, sounds);
    }

    /** Redraws the controller's blocks from index on (the selected one shown). */
    public static void releaseBlocks(int index, boolean redraw, boolean notify, boolean select, Canvas2 controller) {
        if (select) {
            controller.selectedIndex = index;
        }
        if (redraw) {
            controller.repaint();
        }
    }

    public static void scanKeys(KeyInput input) {
        if (input.repeatTimers == null) {
            return;
        }
        for (int i = 0; i < input.repeatTimers.length; i++) {
            if (input.pressed != null && i < input.pressed.length && input.pressed[i]) {
                input.repeatTimers[i]++;
            } else {
                input.repeatTimers[i] = 0;
            }
        }
    }

    /** Ticks every drawable of the group (time and delta). */
    public static void updateScene(int time, int delta, Group group) {
        for (int i = 0; i < group.childCount(); i++) {
            Object child = group.childAt(i);
            if (child instanceof Actor) {
                ((Actor) child).tick(time, delta);
            }
        }
    }

    /** A board row limit kept on the board: 0 to 39. */
    public static int clampRow(int row) {
        if (row < 0) {
            return 0;
        }
        if (row > 39) {
            return 39;
        }
        return row;
    }

    /** Sends the sound state as event to the drawable (as setSoundState(boolean, Drawable)). */
    public static void setSoundState(int state, int event, Drawable drawable) {
        dispatchEvent(drawable, event, state, drawable);
    }

    // ---- the names family C's callers use for helpers that exist under another name ----

    /** Opens dialog id of the board scene: the board's sub scene becomes that screen. */
    public static void openDialog(byte id, BoardScene scene) {
        setScreenType(id, scene);
    }

    public static void setSoftKey(int icon, int command, Panel2 key) {
        Context2.setSoftKey(icon, command, key);
    }

    public static byte getPhase(SlotEntry tracker) {
        return stateOf(tracker);
    }

    public static void updateLevel(int delta, ActorState level) {
        advance(delta, level);
    }

    public static GridCell getPart(Record params, int index) {
        return getCell(params, index);
    }

    public static GridCell getBlock(Record params, int index) {
        return getCell(params, index);
    }

    public static Drawable getDrawable(Record params, int index) {
        return getEntry(params, index);
    }

    public static TileMap readTileMap(Record params, int index) {
        return getTileMap(params, index);
    }

    public static PieceState readLevel(Record params, int index) {
        return getPiece(params, index);
    }

    public static Record acquire(int id) {
        return createParams(id);
    }

    public static void applyFlag(Drawable source, int event, int value, Drawable target) {
        dispatchEvent(source, event, value, target);
    }

    /** The actor's scene shows the actor's current frame again. */
    public static void updateFrame(ActorState actor) {
        updateFrameOf(actor.scene);
    }

    public static boolean canPlace(int column, int row, ActorState board) {
        return isFreeCell(column, row, board);
    }

    public static void attachState(BoardScene view, ActorState board) {
        attachBoard(view, board);
    }

    public static void readShorts(Record params, short[] values) {
        readTriple(params, values);
    }

    public static void applyEncoding(byte encoding) {
        loadCharMap(encoding);
    }
    // ---- from GameUtil.3 ----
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

    /**
     * Every member is static, so the class keeps no state of its own and works only on the objects
     * passed in.
     */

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
                    if (GameData.getPieceType(game.current) == 5) {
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
                                for (Block part = firstBlock(piece.blocks); part != null; part = part.next) {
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
                                    byte color = GameData.getBlockColor(firstBlock(piece.blocks));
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
                                rotated = tryPlace(rotation, piece);
                                break rotate;
                            }
                        }
                        int rotation;
                        if (piece.rotation <= 0) {
                            rotation = 3;
                        } else {
                            rotation = piece.rotation - 1;
                        }
                        rotated = tryPlace(rotation, piece);
                    }
                    if (rotated) {
                        if (GameData.getPieceType(game.current) == 5) {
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
        GameData.clearEffects(((GameMain) GameData.engine.app).world.effects);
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
                    Asset pack = loadResource(655380);
                    for (int i = 0; i < 3; i++) {
                        GameData.attachNode((Group) null, (Widget2) findNode(pack, 39 + i));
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
                GameData.attachNode((Group) null, game.overlay);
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
                    GameData.attachNode((Group) null, game.banner);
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
                    GameData.attachNode((Group) null, game.overlay);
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
            closePanel((byte) 9, ((GameMain) GameData.engine.app).world.menus);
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
                            GameData.attachNode((Group) null, (Widget2) row.cells[col].sprite);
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
            GameData.attachNode((Group) popup, (Widget2) popup.groups[popup.count]);
            // The group and the text box are both sized 71 by 36.
            short[] size = new short[2];
            size[0] = 71;
            size[1] = 36;
            setExtent(size, popup.groups[popup.count]);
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
        GameData.append(GameData.getText(loadResource(1277991), textId).chars, text);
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
                    if (target.content.x >= maxX) {
                        ratio = 0;
                    } else {
                        // The horizontal case uses delta[0] and offsetX in the same fraction.
                        ratio = (int) (((long) -delta[0] << 16) / (maxX - target.content.x));
                    }
                }
                offset = (short) (ratio * range >> 16);
            }
        }
        GameData.setPosition(link.thumb.x, offset, (Widget2) link.thumb);
    }

    /**
     * First updates the widget's child visuals from its focus, press or checked state, depending
     * on its kind. Then, for event -128 on kinds -3, -4, -5 and -18, it moves the form's cursor
     * onto the widget in phase 1 and detaches the cursor in any other phase.
     */
    public static void onWidgetEvent(Form form, Widget2 node, int event, int phase) {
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
                    Highlight cursor = form.cursor;
                    // The cursor and its first child both take the widget's offsetX and y before
                    // the cursor is attached under the widget.
                    setExtent(makePair(widget.x, widget.y), cursor);
                    Widget2 cursorChild = GameData.childAt(0, cursor);
                    setExtent(makePair(widget.x, widget.y), cursorChild);
                    GameData.attachNode((Group) widget, (Widget2) cursor);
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
                        GameData.refreshAnimation(icon);
                        GameData.stopAnimation(icon);
                    }
                }
                GameData.attachNode((Group) null, (Widget2) form.cursor);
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
                        return GameData.isPanelOpen((byte) 9, ((GameMain) GameData.engine.app).world.menus);
                    }
                    if (phaseOf(game.phase) == 9 && game.progress != game.goal
                            || GameData.isPanelOpen((byte) 9, ((GameMain) GameData.engine.app).world.menus)) {
                        return true;
                    }
                    return false;
                }
                if (!GameData.isPanelOpen((byte) 5, game.challenge.panels)
                        && !GameData.isPanelOpen((byte) 9, ((GameMain) GameData.engine.app).world.menus)) {
                    return false;
                }
                return true;
            }
            if (!GameData.isPanelOpen((byte) 7, game.menus) && !GameData.isPanelOpen((byte) 8, game.menus)
                    && !GameData.isPanelOpen((byte) 5, game.challenge.panels)
                    && !GameData.isPanelOpen((byte) 9, ((GameMain) GameData.engine.app).world.menus)) {
                return false;
            }
            return true;
        }
        if (!GameData.isPanelOpen((byte) 9, ((GameMain) GameData.engine.app).world.menus)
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
            store = RecordStore.openRecordStore(GameData.substring(name, 0, GameData.clampLength(GameData.textLength(name.chars))), false);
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
                    int length = entry.length;
                    // The bytes are copied straight from the stream's buffer at its current
                    // position, and position is then advanced by hand by the entry's length. This
                    // matches the writeBytes layout, so every entry must have the same length as
                    // when it was saved.
                    System.arraycopy(input.buffer, input.position, entry.data, 0, length);
                    input.position += length;
                    entry.dirty = false;
                }
            }
            closeStream(input);
        }
        return true;
    }

    /*
     * Play rule helpers behind handleAction, applyToRows and endTurn: the piece shapes, placing
     * and moving pieces, locking, row clears and scoring.
     */

    /**
     * Block offsets of the seven piece types at rotation 0, two entries (x, y) per block, y
     * growing downward, relative to the rotation centre: I, J, L, O, S, T, Z.
     */
    private static final byte[][] PIECE_SHAPES = {
        { -1, 0, 0, 0, 1, 0, 2, 0 },
        { -1, -1, -1, 0, 0, 0, 1, 0 },
        { 1, -1, -1, 0, 0, 0, 1, 0 },
        { 0, -1, 1, -1, 0, 0, 1, 0 },
        { 0, -1, 1, -1, -1, 0, 0, 0 },
        { 0, -1, -1, 0, 0, 0, 1, 0 },
        { -1, -1, 0, -1, 0, 0, 1, 0 },
    };

    /** Spawn cell of a piece's rotation centre. */
    private static final int SPAWN_COLUMN = 4;
    private static final int SPAWN_ROW = 20;

    /** The head of a block chain, or null when there is none. */
    public static Block firstBlock(Block[] blocks) {
        if (blocks == null || blocks.length == 0) {
            return null;
        }
        return blocks[0];
    }

    /** Column offset of block i of a piece of the given type turned to rotation. */
    public static int shapeX(int type, int rotation, int i) {
        if (type < 0 || type > 6) {
            return 0;
        }
        int x = PIECE_SHAPES[type][i * 2];
        int y = PIECE_SHAPES[type][i * 2 + 1];
        // O keeps its cells in every rotation
        if (type == 3) {
            return x;
        }
        // one quarter turn clockwise maps (x, y) to (-y, x)
        switch (rotation & 3) {
            case 1:
                return -y;
            case 2:
                return -x;
            case 3:
                return y;
            default:
                return x;
        }
    }

    /** Row offset of block i of a piece of the given type turned to rotation. */
    public static int shapeY(int type, int rotation, int i) {
        if (type < 0 || type > 6) {
            return 0;
        }
        int x = PIECE_SHAPES[type][i * 2];
        int y = PIECE_SHAPES[type][i * 2 + 1];
        if (type == 3) {
            return y;
        }
        switch (rotation & 3) {
            case 1:
                return x;
            case 2:
                return -y;
            case 3:
                return -x;
            default:
                return y;
        }
    }

    /** The phase the game is in. */
    public static byte phaseOf(PlayPhase phase) {
        return phase.state;
    }

    /** Enters a phase and restarts its timer. */
    public static void setPhase(byte state, PlayPhase phase) {
        phase.previous = phase.state;
        phase.state = state;
        phase.timer = 0;
    }

    /** True when cell col of the row holds a block. */
    public static boolean hasBlock(int col, BoardRow row) {
        return row.cells[col] != null;
    }

    /** True for a cell that holds a block; rows above the board count as free. */
    public static boolean isOccupied(int col, int row, Board board) {
        if (row < 0) {
            return false;
        }
        if (row > 39 || col < 0 || col > 9) {
            return true;
        }
        return board.rows[row].cells[col] != null;
    }

    /** Anchored pieces (flag bit 2) never move with the rows around them. */
    public static boolean isAnchored(Piece piece) {
        return (piece.flags & 2) != 0;
    }

    /**
     * Moves the piece and each of its blocks by (dx, dy) in board coordinates; with refresh the
     * block sprites follow. The board cells are left to movePieceOnBoard.
     */
    public static void shiftPiece(int dx, int dy, boolean refresh, Piece piece) {
        piece.column += dx;
        piece.row += dy;
        for (Block block = firstBlock(piece.blocks); block != null; block = block.next) {
            shiftBlock(dx, dy, refresh, block);
        }
    }

    /** Moves one block by (dx, dy) in board coordinates. */
    public static void shiftBlock(int dx, int dy, boolean refresh, Block block) {
        block.column += dx;
        block.row += dy;
        if (refresh) {
            GameData.placeBlockSprite(block);
        }
    }

    /**
     * Moves the cells of a piece lying on the board by (dx, dy). A piece already shifted by
     * shiftPiece is taken from its old cells; one still in place is shifted here first. Nothing
     * moves when a target cell is off the board or taken by another piece.
     */
    public static void movePieceOnBoard(Piece piece, int dx, int dy, Board board) {
        boolean shifted = false;
        for (Block block = firstBlock(piece.blocks); block != null; block = block.next) {
            if (block.row < 0 || block.row > 39 || board.rows[block.row].cells[block.column] != block) {
                shifted = true;
            }
        }
        if (!shifted) {
            for (Block block = firstBlock(piece.blocks); block != null; block = block.next) {
                int col = block.column + dx;
                int row = block.row + dy;
                if (col < 0 || col > 9 || row < 0 || row > 39) {
                    return;
                }
                Block other = board.rows[row].cells[col];
                if (other != null && other.piece != piece) {
                    return;
                }
            }
            shiftPiece(dx, dy, true, piece);
        }
        for (Block block = firstBlock(piece.blocks); block != null; block = block.next) {
            int row = block.row - dy;
            int col = block.column - dx;
            if (row >= 0 && row < 40 && col >= 0 && col < 10 && board.rows[row].cells[col] == block) {
                clearCell(col, board.rows[row]);
            }
        }
        for (Block block = firstBlock(piece.blocks); block != null; block = block.next) {
            if (block.row >= 0 && block.row < 40) {
                setCell(block.column, block, board.rows[block.row]);
            }
        }
    }

    /** Puts a block into cell col of the row and counts it. */
    public static void setCell(int col, Block block, BoardRow row) {
        if (row.cells[col] == null) {
            row.blockCount++;
        }
        row.cells[col] = block;
        row.mask |= 1 << col;
        row.filledMask = (short) row.mask;
        block.row = row.index;
        block.column = col;
    }

    /** Empties cell col of the row. */
    public static void clearCell(int col, BoardRow row) {
        if (row.cells[col] != null) {
            row.blockCount--;
        }
        row.cells[col] = null;
        row.mask &= ~(1 << col);
        row.filledMask = (short) row.mask;
    }

    /**
     * Moves every block of the row into the row below it (which a clear has emptied) and
     * leaves the row empty.
     */
    public static void settleRow(BoardRow row, BoardRow below) {
        for (int col = 0; col < 10; col++) {
            Block block = row.cells[col];
            if (block != null) {
                clearCell(col, row);
                setCell(col, block, below);
                GameData.placeBlockSprite(block);
            }
        }
        below.markerCount += row.markerCount;
        row.markerCount = 0;
    }

    /** Places a piece at the spawn cell in rotation 0. */
    public static void placeAtSpawn(Piece piece) {
        piece.rotation = 0;
        piece.kickIndex = 0;
        GameData.refreshPiece(true, piece);
        GameData.moveTo(SPAWN_COLUMN, SPAWN_ROW, piece);
    }

    /** Sideways moves are refused while the piece waits in a phase other than 4 or 5. */
    public static boolean isMoveAllowed(GameSession game) {
        int state = phaseOf(game.phase);
        return (state == 4 || state == 5) && !game.over;
    }

    /** Mode 10 swaps the rotation keys while the session says so. */
    public static boolean rotationReversed(GameSession game) {
        return game.mode == 10 && game.rotationReversed;
    }

    /**
     * Soft drop: a press moves the piece one row down at once (one point a row) and keeps it
     * falling fast; a release returns to the level speed.
     */
    public static void softDrop(boolean fast, GameSession game) {
        game.softDropping = fast;
        applyFastDrop(fast, game.board);
        int state = phaseOf(game.phase);
        if (!fast || state != 4 && state != 5) {
            return;
        }
        if (GameData.canMove(0, 1, game.current)) {
            shiftPiece(0, 1, true, game.current);
            game.score.points += 1;
            game.dropTimer = GameData.fallDelay(game);
            if (!GameData.canMove(0, 1, game.current)) {
                GameData.setState((byte) 5, false, game);
            }
        } else if (state == 4) {
            GameData.setState((byte) 5, false, game);
        }
    }

    /** Clears what belonged to the falling piece: lock timer, fast fall and spin flags. */
    public static void resetPieceState(GameSession game) {
        game.lockTimer = 0;
        game.softDropping = false;
        game.ghost = null;
    }

    /** Starts the fall of the current piece at the level speed with a full reset budget. */
    public static void beginFall(GameSession game) {
        game.dropTimer = GameData.fallDelay(game);
        game.lockTimer = 0;
        game.moveResets = game.maxMoveResets;
        game.hardDropped = false;
        if (game.mode == 5) {
            GameData.refreshAssist(game);
        }
    }

    /**
     * Takes the next piece from the queue as the current one, at the spawn cell. A spawn cell
     * that is taken ends the game.
     */
    public static void spawnNext(GameSession game) {
        Piece piece = game.queue.take();
        piece.board = game.board;
        game.current = piece;
        GameData.markPiece((byte) 0, piece);
        placeAtSpawn(piece);
        if (game.scene != null) {
            showPiece(piece, (byte) 2, game.scene.slots);
        }
        game.tSpin = false;
        game.tSpinKind = -1;
        if (!GameData.canMove(0, 0, piece)) {
            game.over = true;
            game.pendingState = 7;
        }
    }

    /**
     * Shows the first four queued pieces in the scene's preview: piece i in child group i of
     * slot group 4 (made on first use), laid out as in a slot.
     */
    public static void refreshPreview(Scene scene) {
        if (scene == null || scene.slots == null || scene.slots[4] == null || scene.game == null) {
            return;
        }
        Group preview = scene.slots[4];
        PieceQueue queue = scene.game.queue;
        for (int i = 0; i < 4 && i < queue.count; i++) {
            while (preview.childCount() <= i) {
                Group slot = new Group();
                slot.y = (short) (preview.childCount() * 4 * CELL_SIZE);
                preview.add(slot);
            }
            Group slot = (Group) preview.childAt(i);
            Piece piece = queue.pieces[i];
            piece.displayMode = 4;
            for (Block block = firstBlock(piece.blocks); block != null; block = block.next) {
                if (block.sprite == null) {
                    block.sprite = makeBlockSprite(block);
                }
                GameData.attachNode(slot, (Widget2) block.sprite);
            }
            layoutPiece(piece, scene.slots);
        }
    }

    /**
     * Locks the current piece into the board, clears full rows, scores the turn and ends it.
     */
    public static void landPiece(GameSession game) {
        Piece piece = game.current;
        Board board = game.board;
        boolean above = true;
        for (Block block = firstBlock(piece.blocks); block != null; block = block.next) {
            if (block.row >= 0 && block.row < 40) {
                setCell(block.column, block, board.rows[block.row]);
                if (block.row < board.top) {
                    board.top = block.row;
                }
            }
            // a piece locked wholly above the visible rows ends the game
            if (block.row >= 20) {
                above = false;
            }
        }
        piece.active = true;
        GameData.addPiece(piece, board.pieces);
        GameData.setState((byte) 10, false, game);
        int cleared = clearFullRows(game);
        scoreTurn(cleared, game);
        if (above && cleared == 0) {
            game.over = true;
            game.pendingState = 7;
        }
        game.current = null;
        // the next piece may be held, unless the mode holds none (UnitState.canHold)
        game.canHold = game.unit == null || game.unit.canHold;
        endTurn(game.phase);
    }

    /**
     * Removes every full row, lets the rows above fall into place and returns the number of rows
     * cleared. Sticky and line gravity modes then let the loose pieces fall as far as they can.
     */
    public static int clearFullRows(GameSession game) {
        Board board = game.board;
        int cleared = 0;
        for (int row = board.top; row < 40; row++) {
            BoardRow line = board.rows[row];
            if (line.filledMask != 1023) {
                continue;
            }
            for (int col = 0; col < 10; col++) {
                Block block = line.cells[col];
                clearCell(col, line);
                GameData.removeBlock(block);
            }
            cleared++;
            if (row > board.top) {
                applyToRows(4, row - 1, board);
            }
            board.top++;
        }
        if (cleared > 0 && (GameData.usesStickyGravity(game) || GameData.usesLineGravity(game))) {
            int op = GameData.usesStickyGravity(game) ? 2 : 1;
            while (applyToRows(op, 39, board)) {
                // keep dropping until nothing moves
            }
        }
        while (board.top < 40 && board.rows[board.top].blockCount == 0) {
            board.top++;
        }
        return cleared;
    }

    /**
     * Scores the rows cleared by the piece that just locked: 100, 300, 500, 800 for one to four
     * rows; a spin gives 400, 800, 1200, 1600 (a mini 100, 200); all times the level, half again
     * for back-to-back four-row or spin clears, and 50 times combo times level for a combo.
     */
    public static void scoreTurn(int rows, GameSession game) {
        ScoreState score = game.score;
        ComboState combo = score.combo;
        boolean spin = game.tSpin && GameData.getPieceType(game.current) == 5;
        int base;
        int kind;
        if (spin && game.tSpinKind == 1) {
            base = 400 * (rows + 1);
            kind = 4 + (rows > 3 ? 3 : rows);
        } else if (spin && game.tSpinKind == 0) {
            base = rows == 0 ? 100 : 200 * rows;
            kind = 4;
        } else {
            switch (rows) {
                case 1:
                    base = 100;
                    break;
                case 2:
                    base = 300;
                    break;
                case 3:
                    base = 500;
                    break;
                case 4:
                    base = 800;
                    break;
                default:
                    base = 0;
                    break;
            }
            kind = rows - 1;
        }
        int points = base * score.level;
        boolean difficult = rows == 4 || spin && rows > 0;
        if (rows > 0) {
            if (difficult && game.backToBack) {
                points += points / 2;
            }
            game.backToBack = difficult;
            combo.counts[0] = rows;
            combo.counts[1]++;
            combo.kept = true;
            if (combo.counts[1] > combo.counts[2]) {
                combo.counts[2] = combo.counts[1];
            }
            if (combo.counts[1] > 1) {
                points += 50 * (combo.counts[1] - 1) * score.level;
            }
            score.stats.total += rows;
            score.stats.streak++;
            score.stats.clears[rows > 4 ? 4 : rows]++;
            score.lines += rows;
            game.progress += rows;
            raiseLevel(game);
        } else {
            combo.counts[1] = 0;
            score.stats.streak = 0;
        }
        if (spin) {
            score.stats.tSpins++;
        }
        score.points += points;
        if (kind >= 0 && combo.awards.length > kind) {
            combo.awards[kind] = true;
        }
        if (kind >= 0 && game.scene != null && game.scene.popups != null) {
            showScorePopup(kind, score, game.scene.popups);
        }
    }

    /** Sets combo flag slot to value. */
    public static void setComboFlag(byte slot, byte value, ComboState combo) {
        combo.flags[slot] = value;
    }

    /**
     * Starts the next turn: a new piece comes from the queue unless the game has ended, and the
     * preview follows.
     */
    public static void advanceTurn(GameSession game) {
        game.moveCount++;
        if (game.over || game.pendingState == 7) {
            return;
        }
        if (game.scene != null) {
            refreshPreview(game.scene);
        }
    }

    /** Ends the game round: the scene shows the result (won when the goal was reached). */
    public static void showResult(boolean won, GameSession game) {
        game.over = true;
        Condition challenge = game.challenge;
        challenge.met = won;
        challenge.finished = true;
        if (game.scene != null) {
            game.scene.resultShown = true;
            game.scene.won = won;
        }
    }

    /** Removes every marker of a layer from the board. */
    public static void clearLayer(Block[][] layer, GameSession game) {
        if (layer == null) {
            return;
        }
        for (int row = 0; row < layer.length; row++) {
            for (int col = 0; col < layer[row].length; col++) {
                Block marker = layer[row][col];
                if (marker != null) {
                    if (marker.sprite != null) {
                        GameData.attachNode((Group) null, (Widget2) marker.sprite);
                    }
                    layer[row][col] = null;
                    BoardRow line = game.board.rows[row];
                    if (line.markerCount > 0) {
                        line.markerCount--;
                    }
                }
            }
        }
    }

    /**
     * Returns the session to its start: empty board, no pieces, no score, phase 0.
     */
    public static void resetSession(GameSession game) {
        GameData.initBoard(game, game.board);
        game.current = null;
        game.held = null;
        game.ghost = null;
        game.canHold = game.unit == null || game.unit.canHold;
        game.tSpin = false;
        game.tSpinKind = -1;
        game.backToBack = false;
        game.pendingState = 0;
        game.hasIncoming = false;
        game.incoming[0] = 0;
        game.progress = 0;
        game.moveCount = 0;
        game.over = false;
        game.resultsAsked = false;
        game.score = new ScoreState();
        game.queue.prepare(5);
        setPhase((byte) 0, game.phase);
    }

    /**
     * Runs the session for elapsed milliseconds: phases 1 and 2 start the game, phase 3 brings
     * the next piece, phase 4 lets it fall at the level speed (fourteen times faster while soft
     * dropping), phase 5 holds a landed piece until the lock delay runs out, phase 6 raises
     * incoming rows and phase 10 waits for the pending state.
     */
    public static void stepGame(int elapsed, GameSession game) {
        PlayPhase phase = game.phase;
        phase.timer += elapsed;
        switch (phaseOf(phase)) {
            case 1:
            case 2:
                // the game starts: the queue is filled, the speed set and the first piece comes
                if (game.queue.count == 0) {
                    game.queue.prepare(5);
                }
                raiseLevel(game);
                setPhase((byte) 3, phase);
                break;
            case 3:
                if (game.over) {
                    setPhase((byte) 7, phase);
                    break;
                }
                if (game.current == null) {
                    spawnNext(game);
                    refreshPreview(game.scene);
                }
                if (game.over) {
                    setPhase((byte) 7, phase);
                    break;
                }
                beginFall(game);
                setPhase((byte) 4, phase);
                break;
            case 4: {
                // the board's fall delay is the level's, or its step delay while soft dropping
                game.dropTimer -= elapsed;
                while (game.dropTimer <= 0) {
                    if (!GameData.canMove(0, 1, game.current)) {
                        setPhase((byte) 5, phase);
                        break;
                    }
                    shiftPiece(0, 1, true, game.current);
                    if (game.softDropping) {
                        game.score.points += 1;
                    }
                    game.dropTimer += GameData.fallDelay(game);
                }
                break;
            }
            case 5:
                if (GameData.canMove(0, 1, game.current)) {
                    // moved off the ledge: fall again
                    setPhase((byte) 4, phase);
                    game.dropTimer = GameData.fallDelay(game);
                    break;
                }
                game.lockTimer += elapsed;
                if (game.lockTimer >= game.lockDelay) {
                    resetPieceState(game);
                    landPiece(game);
                }
                break;
            case 6:
                GameData.raiseRows(game.incoming[0], game);
                game.incoming[0] = 0;
                game.hasIncoming = false;
                game.pendingState = 0;
                setPhase((byte) 3, phase);
                break;
            case 10:
                // a short pause after a turn before the pending state is taken
                if (phase.timer < 200) {
                    break;
                }
                if (game.pendingState == 7 || game.over) {
                    game.over = true;
                    setPhase((byte) 7, phase);
                } else if (game.pendingState == 6) {
                    setPhase((byte) 6, phase);
                } else {
                    game.pendingState = 0;
                    setPhase((byte) 3, phase);
                }
                break;
            default:
                break;
        }
    }

    /** Raises the level every ten rows and speeds the fall up with it. */
    public static void raiseLevel(GameSession game) {
        ScoreState score = game.score;
        int level = score.lines / 10 + 1;
        if (level > 15) {
            level = 15;
        }
        if (level > score.level) {
            score.level = level;
        }
        // the board's fall delays for the level (setLevel), at the speed the drop is at
        setLevel(score.level, game.board);
        applyFastDrop(game.softDropping, game.board);
    }

    /** Pixel size of a board cell. */
    private static final int CELL_SIZE = 8;

    /**
     * Shows a piece in display slot mode of the groups (2 the board, 4 the preview, 5 the hold
     * slot): each block's sprite, made on first use, moves into that group.
     */
    public static void showPiece(Piece piece, byte mode, Group[] slots) {
        if (piece == null) {
            return;
        }
        piece.displayMode = mode;
        Group group = slots != null && mode >= 0 && mode < slots.length ? slots[mode] : null;
        for (Block block = firstBlock(piece.blocks); block != null; block = block.next) {
            if (block.sprite == null) {
                block.sprite = makeBlockSprite(block);
            }
            GameData.attachNode(group, (Widget2) block.sprite);
        }
        if (mode == 2) {
            for (Block block = firstBlock(piece.blocks); block != null; block = block.next) {
                GameData.placeBlockSprite(block);
            }
        }
    }

    /** A block's sprite: four quarter parts in the block's colour. */
    public static Group makeBlockSprite(Block block) {
        Group sprite = new Group();
        sprite.width = (short) CELL_SIZE;
        sprite.height = (short) CELL_SIZE;
        block.parts = new BlockPart[4];
        for (int i = 0; i < 4; i++) {
            BlockPart part = new BlockPart((byte) i);
            part.color = block.color;
            part.frame = partPicture(block);
            part.width = (short) (CELL_SIZE / 2);
            part.height = (short) (CELL_SIZE / 2);
            part.x = (short) ((i & 1) * CELL_SIZE / 2);
            part.y = (short) ((i >> 1) * CELL_SIZE / 2);
            block.parts[i] = part;
            sprite.add(part);
        }
        return sprite;
    }

    /** The picture of a block's parts: its colour's block picture on its game's play screen. */
    private static Picture partPicture(Block block) {
        Piece piece = block.piece;
        if (piece == null || piece.board == null || piece.board.game == null || piece.board.game.scene == null) {
            return null;
        }
        return blockPicture(block.color, piece.board.game.scene);
    }

    /**
     * The block picture of a colour on a play screen, made once: the screen entry's blank block
     * picture (object 24, an indexed PNG) with the colour's palette (object 25 + colour) patched
     * in by buildPaletteImage; null when the entry holds none.
     */
    public static Picture blockPicture(byte color, Scene scene) {
        if (scene.blockPictures == null) {
            scene.blockPictures = new Picture[8];
        }
        int index = color >= 0 && color < 8 ? color : 7;
        if (scene.blockPictures[index] == null) {
            Object template = Context2.objectAt(scene.screenData, 24);
            Object palette = Context2.objectAt(scene.screenData, 25 + index);
            if (!(template instanceof byte[]) || !(palette instanceof byte[])) {
                return null;
            }
            byte[] png = (byte[]) template;
            byte[] copy = new byte[png.length];
            System.arraycopy(png, 0, copy, 0, png.length);
            Picture picture = new Picture();
            buildPaletteImage(copy, (byte[]) palette, picture);
            scene.blockPictures[index] = picture;
        }
        return scene.blockPictures[index];
    }

    /**
     * Lays a piece's block sprites out centred in its slot (preview or hold), on the cell grid.
     */
    public static void layoutPiece(Piece piece, Group[] slots) {
        if (piece == null) {
            return;
        }
        // even-width pieces (I, O) sit half a cell further left, and the one-row I half a cell
        // lower
        int type = piece.type;
        int shiftX = type != 0 && type != 3 ? CELL_SIZE / 2 : 0;
        int shiftY = type == 0 ? CELL_SIZE / 2 : 0;
        for (Block block = firstBlock(piece.blocks); block != null; block = block.next) {
            if (block.sprite == null) {
                continue;
            }
            int x = (block.localX + 1) * CELL_SIZE + shiftX;
            int y = (block.localY + 1) * CELL_SIZE + shiftY;
            GameData.setPosition((short) x, (short) y, (Widget2) block.sprite);
            // a piece taken off the board may have been above its visible rows
            ((Widget2) block.sprite).visible = true;
        }
    }

    /** Board pixel position of a block's sprite: rows 20-39 are the visible ones. */
    public static void placeOnBoard(Block block) {
        if (block.sprite == null) {
            return;
        }
        short x = (short) (block.column * CELL_SIZE);
        short y = (short) ((block.row - 20) * CELL_SIZE);
        GameData.setPosition(x, y, (Widget2) block.sprite);
        ((Widget2) block.sprite).visible = block.row >= 20;
    }

    /** The loaded resource of id (slot n has id n << 15 | n). */
    public static Asset loadResource(int id) {
        return Engine.loadAsset(id);
    }

    /** Object index of a loaded resource. */
    public static Object findNode(Asset pack, int index) {
        if (pack == null || pack.record == null || pack.record.objects == null) {
            return null;
        }
        Object[] objects = pack.record.objects;
        return index >= 0 && index < objects.length ? objects[index] : null;
    }

    /** Closes panel id of the set, if open. */
    public static void closePanel(byte id, Menus menus) {
        Panel panel = menus.entries[id];
        if (panel != null) {
            menus.entries[id] = null;
            panel.dispose();
        }
    }

    /** Ends a mode's challenge and closes its panels. */
    public static void closeChallenge(Condition challenge) {
        challenge.active = false;
        for (int i = 0; i < challenge.panels.entries.length; i++) {
            closePanel((byte) i, challenge.panels);
        }
    }

    /** Stops an effect and takes it out of the layer's active items. */
    public static void removeEffect(AbstractEffect effect, EffectLayer layer) {
        effect.target = null;
        for (int i = 0; i < layer.items.length; i++) {
            if (layer.items[i] == effect && i < layer.activeCount) {
                // keep the active items packed at the front
                layer.items[i] = layer.items[layer.activeCount - 1];
                layer.items[layer.activeCount - 1] = null;
                layer.activeCount--;
                break;
            }
        }
    }

    /** A pop-up is busy while it is still shown. */
    public static boolean isPopupBusy(Popup popup) {
        return popup.shown;
    }

    /** Shows or hides a pop-up; a shown pop-up stays for 1500 ms. */
    public static void showPopup(boolean show, Popup popup) {
        popup.shown = show;
        popup.visible = show;
        popup.timer = show ? 1500 : 0;
    }

    /** Sizes a widget to extent[0] by extent[1]. */
    public static void setExtent(short[] extent, Widget2 widget) {
        widget.setSize(extent[0], extent[1]);
    }

    /** Breaks the text of a box into lines again after its alignment or wrapping changed. */
    public static void relayout(TextBox box) {
        if (box.wrap) {
            GameData.rewrap(box);
        }
        box.layout();
    }

    /** Turns a highlight on or off. */
    public static void setHighlighted(boolean on, Highlight highlight) {
        highlight.highlighted = on;
        highlight.visible = on;
    }

    /** Shows toggle state (0 focused clear, 1 focused checked, 2 unfocused). */
    public static void setToggleState(int state, ToggleIcon toggle) {
        toggle.state = state;
    }

    /** Runs an icon's animation again from its first frame. */
    public static void restartAnimation(AnimatedIcon icon) {
        icon.frame = 0;
        icon.elapsed = 0;
        icon.animating = true;
    }

    /** Puts the cursor's first child back on the cursor's corner. */
    public static void refreshCursor(Highlight cursor) {
        if (cursor.childCount() > 0) {
            Widget2 child = cursor.childAt(0);
            child.x = 0;
            child.y = 0;
        }
    }

    /** Extent of a view's items along its scroll axis. */
    public static short contentExtent(ScrollView view) {
        short extent = 0;
        for (int i = 0; i < view.childCount(); i++) {
            Widget2 item = view.childAt(i);
            int end = view.vertical ? item.y + item.height : item.x + item.width;
            if (end > extent) {
                extent = (short) end;
            }
        }
        return extent;
    }

    /** The item the view scrolls to: the first one. */
    public static Widget2 scrollTarget(ScrollView view) {
        return view.childCount() > 0 ? view.childAt(0) : null;
    }

    /** Furthest the content may scroll left. */
    public static short maxScrollX(ScrollView view) {
        return (short) (view.content.x + view.viewSize - contentExtent(view));
    }

    /** Bytes a table takes in its store: marker, version, then a flag and the data per entry. */
    public static int recordSize(RecordTable table) {
        int size = 8;
        for (int i = 0; i < table.count; i++) {
            size += 4 + table.entries[i].length;
        }
        return size;
    }

    /** Clears every entry of a table before a load. */
    public static void clearRecords(RecordTable table) {
        for (int i = 0; i < table.count; i++) {
            RecordEntry entry = table.entries[i];
            for (int j = 0; j < entry.length; j++) {
                entry.data[j] = 0;
            }
            entry.cursor = 0;
            entry.enabled = false;
            entry.dirty = false;
        }
    }

    /** Reads a big-endian int from a record stream. */
    public static int readInt(Stream stream) {
        byte[] data = stream.buffer;
        int offset = stream.position;
        if (data == null || offset + 4 > data.length) {
            stream.ok = false;
            return 0;
        }
        stream.position += 4;
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
    }

    /**
     * Closes a record stream; a write stream stores its bytes, the checksum first, as the store's
     * one record, creating the store when needed (finishStreamRead).
     */
    public static void closeStream(Stream stream) {
        RecordBuffer record = new RecordBuffer();
        record.store = stream.name;
        record.data = stream.buffer;
        record.length = stream.position;
        record.dirty = stream.mode == 1 ? 1 : 0;
        finishStreamRead(record);
        stream.buffer = null;
    }

    /**
     * Block offsets of a piece type (I 0, J 1, L 2, O 3, S 4, T 5, Z 6; anything else a single
     * block) for each of the four rotations: entry (rotation * count + block) * 2 holds x, the
     * next y.
     */
    public static int[] shapeTable(int type, int count) {
        int[] values = new int[4 * count * 2];
        for (int rotation = 0; rotation < 4; rotation++) {
            for (int i = 0; i < count; i++) {
                int k = (rotation * count + i) * 2;
                values[k] = count == 4 ? shapeX(type, rotation, i) : 0;
                values[k + 1] = count == 4 ? shapeY(type, rotation, i) : 0;
            }
        }
        return values;
    }

    /**
     * Deals the next type from a bag of seven types: the bag is shuffled whenever it is used up,
     * so each type comes once in every seven pieces. counter counts the types dealt.
     */
    public static int dealFromBag(byte[] bag, int counter, byte[] types) {
        int slot = counter % bag.length;
        if (slot == 0) {
            for (int i = 0; i < bag.length; i++) {
                bag[i] = types[i];
            }
            for (int i = bag.length - 1; i > 0; i--) {
                int j = randomInRange(0, i);
                byte t = bag[i];
                bag[i] = bag[j];
                bag[j] = t;
            }
        }
        return bag[slot];
    }
    // ---- from GameUtil.4 ----
    /*
     * Static helpers for a board game on the MIDP lcdui API: they rebuild the player's actor, turn
     * device key codes into internal key ids, draw a clipped focus frame, compute tile neighbour
     * masks, write outgoing messages, draw text glyph by glyph, lay out and scroll menus, switch
     * screens, and read resource data. Most methods reach shared state through GameData.stage.active
     * cast to Game, so they require the active stage to be a Game. Message helpers write through
     * createMessage/writeByte/writeShort and hand the result to GameData.send. Layout helpers change
     * positions and sizes through GameData and then call refresh or layout so the change shows.
     */

    /**
     * Holds only static methods and is never instantiated here.
     */

	/**
	 * Disposes any actor held in the game state's slot, then builds a new ActorState from the
	 * player's avatar, colour and layout. The same actor is stored in the slot and the scene, and
	 * a fresh ActorView wraps it.
	 */
	public static void resetPlayerActor(BoardScene scene) {
		if (scene.actorView != null) {
			scene.actorView = null;
		}
		ActorSlot slot = ((GameMain) GameData.stage.active).world.actorSlot;
		if (slot.actor != null) {
			GameData.disposeActor(slot.actor);
			slot.actor = null;
		}
		ActorState actor = null;
		// params[0] stays 0, params[1] is the layout offset and params[2] is the player's colour.
		int[] params = new int[3];
		PlayerState player = ((GameMain) GameData.stage.active).world.player;
		params[2] = player.colour;
		int offset;
		switch (((GameMain) GameData.stage.active).world.player.layout) {
		case 0:
			offset = 0;
			break;
		case 1:
			offset = 40;
			break;
		case 2:
			offset = 0;
			break;
		default:
			offset = 0;
			break;
		}
		params[1] = offset;
		// each avatar is built from its own actor kind
		switch (player.avatar) {
		case 0:
			actor = new ActorState(params, 9);
			break;
		case 1:
			actor = new ActorState(params, 2);
			break;
		case 2:
			actor = new ActorState(params, 6);
			break;
		case 3:
			actor = new ActorState(params, 8);
			break;
		case 4:
			actor = new ActorState(params, 10);
			break;
		case 5:
			actor = new ActorState(params, 12);
			break;
		case 6:
			actor = new ActorState(params, 1);
			break;
		case 7:
			actor = new ActorState(params, 0);
			break;
		case 8:
			actor = new ActorState(params, 7);
			break;
		case 9:
			actor = new ActorState(params, 11);
			break;
		case 10:
			actor = new ActorState(params, 5);
			break;
		case 11:
			actor = new ActorState(params, 3);
			break;
		default:
			break;
		}
		// An avatar outside 0..11 leaves actor null, and that null is what gets stored in the slot
		// and the scene.
		slot.actor = actor;
		scene.actor = slot.actor;
		scene.actorView = new ActorView(scene.actor);
	}

	/**
	 * Returns an internal key id for a raw key code, with 0 meaning no action. Explicit codes are
	 * checked first, then digits, '*' and '#', then code 8, and only then the canvas game action.
	 */
	public static int translateKeyCode(int keyCode, KeyInput input) {
		// The negative codes -20, -21 and -22 are folded to their positive form so the checks
		// below handle both signs; for example, -21 becomes 21 and returns 26.
		if (keyCode == -20) {
			keyCode = 20;
		} else if (keyCode == -21) {
			keyCode = 21;
		} else if (keyCode == -22) {
			keyCode = 22;
		}
		if (keyCode == -9996) {
			return 1;
		}
		if (keyCode == -9997) {
			return 2;
		}
		if (keyCode == -9998) {
			return 3;
		}
		if (keyCode == -9999) {
			return 4;
		}
		if (keyCode == 99999) {
			return 22;
		}
		if (keyCode == -8) {
			return 23;
		}
		if (keyCode == 42) {
			return 17;
		}
		if (keyCode == 35) {
			return 18;
		}
		if (keyCode == 20) {
			return 20;
		}
		if (keyCode == 21) {
			return Context2.KEY_SOFT_LEFT;
		}
		if (keyCode == 22) {
			return Context2.KEY_SOFT_RIGHT;
		}
		if (keyCode == 99999) {
			return 0;
		}
		if (keyCode == 99999) {
			return 0;
		}
		if (keyCode == 99999) {
			return 0;
		}
		if (keyCode == 99999) {
			return 0;
		}
		if (keyCode == 99999) {
			return 0;
		}
		if (keyCode == 99999) {
			return 0;
		}
		// These codes return 0 here, so they never reach getGameAction below.
		if (keyCode == -30) {
			return 0;
		}
		if (keyCode == -31) {
			return 0;
		}
		if (keyCode == -100) {
			return 0;
		}
		if (keyCode == -101) {
			return 0;
		}
		int result;
		// digit keys '0'..'9' map to 7..16
		if (keyCode >= 48 && keyCode <= 57) {
			result = keyCode - 48 + 7;
		} else {
			switch (keyCode) {
			case 0:
				result = 0;
				break;
			case 35:
				result = 18;
				break;
			case 42:
				result = 17;
				break;
			// Repeats the digit, '*' and '#' checks and also maps code 8 to 23, so any code that
			// matches here skips the game action lookup.
			default: {
				int mapped;
				if (keyCode >= 48 && keyCode <= 57) {
					mapped = keyCode - 48 + 7;
				} else {
					switch (keyCode) {
					case 8:
						mapped = 23;
						break;
					case 35:
						mapped = 18;
						break;
					case 42:
						mapped = 17;
						break;
					default:
						mapped = 0;
						break;
					}
				}
				if (mapped != 0) {
					result = mapped;
					break;
				}
				// fall back to the device's game action for this key
				try {
					// Uses the MIDP Canvas game action constants: UP (1) becomes 1, LEFT (2)
					// becomes 3, RIGHT (5) becomes 4, DOWN (6) becomes 2 and FIRE (8) becomes 20.
					// Any other action, or an exception from getGameAction, leaves mapped at 0.
					switch (GameData.canvas.getGameAction(keyCode)) {
					case Canvas.UP:
						mapped = 1;
						break;
					case Canvas.LEFT:
						mapped = 3;
						break;
					case Canvas.RIGHT:
						mapped = 4;
						break;
					case Canvas.DOWN:
						mapped = 2;
						break;
					case Canvas.FIRE:
						mapped = 20;
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				result = mapped;
				break;
			}
			}
		}
		return result;
	}

	/**
	 * Draws the focus rectangle only when the drawable and every ancestor are visible and the
	 * topmost ancestor is the active stage. A drawable without a parent is framed unclipped, and
	 * only if it is the stage itself.
	 */
	public static void drawFocusFrame(Drawable drawable) {
		if (!drawable.visible)
			return;
		Level ctx = GameData.drawContext;
		short x = drawable.x;
		short y = drawable.y;
		short w = drawable.width;
		short h = drawable.height;
		GridCell cell = (GridCell) drawable.parent;
		if (cell == null) {
			if (drawable == (Widget) GameData.stage.active)
				GameData.drawFocusRect(x, y, w, h, ctx);
			return;
		}
		Drawable root = drawable;
		short totalOffsetX = 0;
		short totalOffsetY = 0;
		while (cell != null) {
			if (!cell.visible)
				return;
			// Each ancestor adds its position minus its scroll, which turns the drawable's local
			// position into screen coordinates.
			totalOffsetX += cell.x - cell.scrollX;
			totalOffsetY += cell.y - cell.scrollY;
			root = cell;
			cell = (GridCell) cell.parent;
		}

		// A tree that is not attached to the active stage gets no frame.
		if ((Widget) GameData.stage.active != root) {
			return;
		}

		// clip the frame to the visible area of the direct parent
		short left = (short) (x + totalOffsetX);
		short top = (short) (y + totalOffsetY);
		// Adding back the parent's own scroll gives the parent's screen left edge. Example: parent
		// posX 10 with scrollX 30 and drawable posX 35 give offset -20, left 15 and parentLeft 10;
		// with parent width 50 and drawable width 60, the right edge 75 is clipped to 60, so the
		// frame is 45 wide.
		short parentLeft = (short) (totalOffsetX + ((GridCell) drawable.parent).scrollX);
		short parentTop = (short) (totalOffsetY + ((GridCell) drawable.parent).scrollY);
		int parentRight = parentLeft + drawable.parent.width;
		int myRight = left + w;
		int parentBottom = parentTop + drawable.parent.height;
		int myBottom = top + h;

		if (parentLeft > left)
			left = parentLeft;
		if (parentTop > top)
			top = parentTop;
		if (parentRight < myRight)
			myRight = parentRight;
		if (parentBottom < myBottom)
			myBottom = parentBottom;
		GameData.drawFocusRect(left, top, (short) (myRight - left), (short) (myBottom - top), ctx);
	}

	/**
	 * Writes byte 5 to the actor's message when the board has at least one tile, otherwise byte 6.
	 * Kind 12 then applies the actor's stored move. Kind 10 either writes another 5 when GameData
	 * reports the actor idle, or completes the move.
	 */
	public static void processState(final ActorState actor) {
		switch (actor.kind) {
		case 12:
			if (firstTile(actor.board.tiles) != null) {
				writeByte((byte) 5, actor.message);
			} else {
				writeByte((byte) 6, actor.message);
			}
			applyMove(actor.moveId, actor);
			break;
		case 10:
			if (firstTile(actor.board.tiles) != null) {
				writeByte((byte) 5, actor.message);
			} else {
				writeByte((byte) 6, actor.message);
			}
			if (GameData.isIdle(actor)) {
				writeByte((byte) 5, actor.message);
			} else {
				completeMove(actor);
			}
			break;
		default:
			if (firstTile(actor.board.tiles) != null) {
				writeByte((byte) 5, actor.message);
			} else {
				writeByte((byte) 6, actor.message);
			}
			break;
		}

	}

	/**
	 * Rebuilds board.neighbourMasks for every tile from a 4x4 occupancy grid. Tile types -1 and 9
	 * count as empty in both passes, and empty tiles get mask 0.
	 */
	public static void updateNeighbourMasks(Board board) {
		// Indices are column + 1 and row + 1, so node columns and rows must lie in -1..2 for this
		// array.
		boolean[][] occupied = new boolean[4][4];
		for (int column = 0; column < 4; column++) {
			for (int row = 0; row < 4; row++) {
				occupied[column][row] = false;
			}
		}
		// The first pass marks every filled cell, so the second pass sees the whole board no
		// matter what order the list is in.
		for (SceneNode node = firstTile(board.tiles); node != null; node = node.next) {
			int column = node.column + 1;
			int row = node.row + 1;
			if (node.type != -1 && node.type != 9) {
				occupied[column][row] = true;
			}
		}
		for (SceneNode node = firstTile(board.tiles); node != null; node = node.next) {
			int index = node.index;
			int filled;
			if (node.type != -1 && node.type != 9) {
				filled = 1;
			} else {
				filled = 0;
			}
			if (filled == 0) {
				board.neighbourMasks[index] = 0;
			} else {
				int column = node.column + 1;
				int row = node.row + 1;
				// one bit pair per occupied neighbour: up, right, down, left
				byte mask = 0;
				// (byte) -120 is 0x88, so up, right, down and left set 0x88, 0x44, 0x22 and 0x11.
				// Example: neighbours above and to the left give 0x99, stored as byte -103. Each
				// isInsideGrid check runs before its array read.
				if (GameData.isInsideGrid(column, row - 1) && occupied[column][row - 1]) {
					mask = -120;
				}
				if (GameData.isInsideGrid(column + 1, row) && occupied[column + 1][row]) {
					mask |= 0x44;
				}
				if (GameData.isInsideGrid(column, row + 1) && occupied[column][row + 1]) {
					mask |= 0x22;
				}
				if (GameData.isInsideGrid(column - 1, row) && occupied[column - 1][row]) {
					mask |= 0x11;
				}
				board.neighbourMasks[index] = mask;
			}
		}
	}

	/**
	 * Builds a message of type n on the session's channel and sends it. Type 0 carries a settings
	 * flag, the language code and the score, type 1 the hint flag and player level, and type 2 the
	 * first two player records. Any other n sends nothing.
	 */
	public static void handleKeyAction(final int n, final Session session) {
		final Channel channel = session.channel;
		final GameMain game = (GameMain) GameData.stage.active;
		switch (n) {
		case 0: {
			final Message message = createMessage(0, channel);
			final boolean enabled = ((GameMain) GameData.stage.active).world.flags.enabled;
			final short language = GameData.languageCode();
			final short score = ((GameMain) GameData.stage.active).world.stats.score;
			if (enabled) {
				writeByte((byte) 1, message);
			} else {
				writeByte((byte) 0, message);
			}
			// language and score are shorts, so each high half is the sign extension (0 for
			// non-negative values, -1 for negative ones) and each low half is the value itself,
			// written high half first.
			writeShort((short) (language >> 16), message);
			writeShort((short) (language & 0xffff), message);
			writeShort((short) (score >> 16), message);
			writeShort((short) (score & 0xffff), message);
			GameData.send(true, message);
			return;
		}
		case 1: {
			final PlayerState player = game.world.player;
			final Message message = createMessage(1, channel);
			if (player.hintsEnabled) {
				writeByte((byte) 1, message);
			} else {
				writeByte((byte) 0, message);
			}
			// The level is cast to a byte, so only its low 8 bits are sent.
			writeByte((byte) player.level, message);
			GameData.send(true, message);
			return;
		}
		case 2: {
			final PlayerRecord[] records = game.world.records;
			final Message message = createMessage(2, channel);
			// Needs at least two entries in records; they are written in index order.
			for (int i = 0; i < 2; ++i) {
				records[i].write(message);
			}
			GameData.send(true, message);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Draws count characters from start at (x, y), advancing x by what drawGlyph returns. A count
	 * of 0 draws nothing, and a negative count means up to the end of the text. Characters that
	 * map to glyph 0, or whose glyph slot is 65535, are skipped.
	 */
	public static void drawGlyphs(final Level target, final ShortText text, short x, final short y,
			final int start, final int count, final TextStyle style) {
		final FontData fontData = style.font;
		final Sprite sprite = style.sprite;
		int remaining = count;
		if (count == 0) {
			return;
		}
		if (count < 0) {
			remaining = GameData.length(text.chars) - start;
		}
		int index = start;
		boolean first = true;
		// A font whose first header value is above 3 takes the kerned path.
		if (((Font) fontData).header[0] > 3) {
			// kerned path: a glyph is drawn once the glyph after it is known
			int next = start + 1;
			final boolean last = remaining == 1;
			short glyph = mapChar(text.chars[start], last, (Font) fontData);
			// Each pass maps the next character, then draws the previous glyph and adds the
			// kerning for the pair. Example with "AV": A is drawn, tables[pair][1] for (A, V)
			// moves x, and V is drawn after the loop.
			for (; remaining > 1; remaining--) {
				final short previous = glyph;
				final int position = next;
				next++;
				final boolean lastGlyph = remaining == 2;
				glyph = mapChar(text.chars[position], lastGlyph, (Font) fontData);
				if (previous != 0) {
					final int glyphSlot = GameData.glyphIndex(previous, (Font) fontData);
					if (glyphSlot != 65535) {
						x = drawGlyph(sprite, target, glyphSlot, x, y, first, (Font) fontData);
						// first is true only until the first glyph is drawn and is passed to
						// drawGlyph on every call.
						first = false;
						final int pair = kerningIndex(previous, glyph, (Font) fontData);
						if (pair != -1) {
							x += ((Font) fontData).tables[pair][1];
						}
					}
				}
			}
			// The last mapped glyph is drawn here because the loop only draws the glyph before the
			// current one.
			if (glyph != 0) {
				final int glyphSlot = GameData.glyphIndex(glyph, (Font) fontData);
				if (glyphSlot != 65535) {
					drawGlyph(sprite, target, glyphSlot, x, y, first, (Font) fontData);
					return;
				}
			}
		} else {
			// The unkerned path draws each glyph as it is mapped; mapChar is told which character
			// is the last one.
			do {
				final int position = index;
				index++;
				final boolean last = remaining == 1;
				final short glyph = mapChar(text.chars[position], last, (Font) fontData);
				if (glyph != 0) {
					final int glyphSlot = GameData.glyphIndex(glyph, (Font) fontData);
					if (glyphSlot != 65535) {
						x = drawGlyph(sprite, target, glyphSlot, x, y, first, (Font) fontData);
						first = false;
					}
				}
			} while (--remaining != 0);
		}
	}

	/**
	 * Sizes and centres the menu's content window from the item at index value, with its y taken
	 * from theme property 14. Every item is then placed in one row, each step as wide as that
	 * item.
	 */
	public static void layoutItems(final WidgetList menu, int value, final Theme theme) {
		final Container content = menu.content;
		final Drawable item = itemAt(value, menu);
		final short itemWidth = item.width;
		final short itemHeight = item.height;
		final short itemY = item.y;
		GameData.setPosition((short) ((menu.width - itemWidth) / 2),
				(short) ((Integer) getProperty(14, theme.properties)).intValue(), (Drawable) content);
		GameData.setSize(itemWidth, itemHeight, (Drawable) content);
		final int count = menu.count;
		// Theme property 15 holds the arrow container, with the previous arrow as child 0 and the
		// next arrow as child 1. It is shown for two items or more and hidden for fewer.
		final Container arrows = (Container) getProperty(15, theme.properties);
		if (count > 1) {
			final Drawable previous = (Drawable) GameData.childAt(0, arrows);
			final Drawable next = (Drawable) GameData.childAt(1, arrows);
			// focus is dropped while the arrows are swapped in and restored afterwards
			boolean focused = false;
			if (hasFocus((Drawable) menu)) {
				focused = true;
				((GameMain) GameData.stage.active).clearFocus();
			}
			setVisible(true, arrows);
			menu.nextArrow = next;
			menu.previousArrow = previous;
			menu.content = content;
			if (focused) {
				menu.focus();
			}
		} else {
			setVisible(false, arrows);
		}
		// value is reused as the running x. Example: with itemWidth 40, three items go to x 0, 40
		// and 80.
		value = 0;
		for (int i = 0; i < count; ++i) {
			final Drawable node = itemAt(i, menu);
			GameData.setParent(content, node);
			GameData.setPosition((short) value, itemY, node);
			value += itemWidth;
			// A TextLabel in an item's first child is centred vertically in the item height; its x is
			// kept.
			if (GameData.childAt(0, node) instanceof TextLabel) {
				final Drawable label = (TextLabel) GameData.childAt(0, node);
				GameData.setPosition(label.x, (short) ((itemHeight - label.height) / 2), label);
			}
		}

	}

	/**
	 * Marks the item at index as selected and scrolls the content window to centre it, clamped so
	 * the window stays within the first and last items. index is not range-checked. The previous
	 * item is reset only when it is a valid, different index.
	 */
	public static void selectItem(final int index, final boolean focus, final boolean emphasize, final boolean repaint,
			final WidgetList menu) {
		final int previous = menu.selectedIndex;
		menu.selectedIndex = index;
		if (previous >= 0 && previous != index && previous < menu.count) {
			setItemState(false, false, true, (Drawable) menu.items[previous]);
		}
		final Drawable node = (Drawable) menu.items[index];
		final short windowWidth = menu.content.width;
		final short windowHeight = menu.content.height;
		short x = (short) (node.x + node.width / 2 - windowWidth / 2);
		short y = (short) (node.y + node.height / 2 - windowHeight / 2);
		final Drawable last = GameData.lastItem(menu);
		final short right = (short) ((short) (last.x + last.width - 1) + 1);
		final short bottom = (short) (bottomOf(last) + 1);
		final Drawable first = firstItem(menu);
		final short firstX = first.x;
		final short firstY = first.y;
		// When all items fit in the window, it snaps to the first item. Otherwise the target is
		// clamped between the first item's position and the far edge minus the window size.
		if (bottom < windowHeight || y < firstY) {
			y = firstY;
		} else if (y > bottom - windowHeight) {
			y = (short) (bottom - windowHeight);
		}
		// Example: window width 40 and last item ending at 120; an item at posX 100 with width 40
		// wants 100 + 20 - 20 = 100, which is clamped to 120 - 40 = 80.
		if (right < windowWidth || x < firstX) {
			x = firstX;
		} else if (x > right - windowWidth) {
			x = (short) (right - windowWidth);
		}
		GameData.setPosition(x, y, menu.content);
		setItemState(true, emphasize, repaint, node);
		menu.refresh();
		if (focus) {
			node.focus();
		}
		// Records the new index so later calls can tell which item was last selected.
		menu.lastSelected = menu.selectedIndex;
	}

	/**
	 * Appends the profile context and language code to url as query parameters and returns the
	 * same object, changed in place. Example: "page" becomes "page?ctx=...&lng=...", while
	 * "page?a=1" gets "&ctx=..." instead, because 63 is '?'.
	 */
	public static ShortText buildQueryString(final ShortText url, final Theme theme) {
		final Profile profile = ((GameMain) GameData.stage.active).world.options;
		final ShortText separator = new ShortText(text("&"));
		final ShortText equals = new ShortText(text("="));
		if (GameData.indexOf((short) 63, 0, url) < 0) {
			GameData.append(text("?").chars, url);
		} else {
			GameData.append(separator.chars, url);
		}
		GameData.append(text("ctx").chars, url);
		GameData.append(equals.chars, url);
		GameData.append(profile.context.chars, url);
		GameData.append(separator.chars, url);
		final int language = languageIndex(GameData.languageCode());
		GameData.append(text("lng").chars, url);
		GameData.append(equals.chars, url);
		GameData.appendText(GameData.langCodes[language], url);
		return url;
	}

	/**
	 * Sets the content window's scroll origin. Content that fits and is marked centred gets half
	 * the free space as a negative offset; otherwise the origin is the first item's position.
	 * Layout and refresh run even when there are no items.
	 */
	public static void positionComponent(ScrollView view) {
		if (view.itemCount > 0) {
			final Drawable first = firstItem(view);
			final Drawable last = GameData.lastItem(view);
			final Container content = view.content;
			boolean overflows;
			if (view.vertical) {
				overflows = GameData.contentHeight(view) > content.height;
			} else {
				overflows = contentWidth(view) > content.width;
			}
			short scrollX = content.scrollX;
			short scrollY = content.scrollY;
			// content that fits is centred, otherwise it starts at the first item
			if (view.centred && !overflows) {
				if (view.vertical) {
					// Example: window height 100, first item at 0 and last item bottom 59 give
					// -(100 + 0 - 59) / 2 = -20, since Java division truncates toward zero.
					scrollY = (short) (-(content.height + first.y - bottomOf(last)) / 2);
				} else {
					scrollX = (short) (-(content.width + first.x - (short) (last.x + last.width - 1)) / 2);
				}
			} else if (view.vertical) {
				scrollY = first.y;
			} else {
				scrollX = first.x;
			}
			GameData.setPosition(scrollX, scrollY, content);
		}
		GameData.layout(view);
		view.refresh();
	}

	/**
	 * Shows the track and thumb only when the view's total height exceeds its visible height, and
	 * sizes the thumb in proportion. The thumb is never shorter than 6, even when it is hidden or
	 * there is no view.
	 */
	public static void updateScrollBar(final ScrollBar bar) {
		short thumbHeight = 0;
		final short trackHeight = bar.track.height;
		if (bar.view != null) {
			final short total = totalHeight(bar.view);
			final short visibleHeight = bar.view.height;
			if (visibleHeight >= total) {
				setVisible(false, bar.track);
				setVisible(false, bar.thumb);
			} else {
				// thumb length in 16.16 fixed point: visible / total * track
				thumbHeight = (short) ((visibleHeight << 16) / total * trackHeight >> 16);
				setVisible(true, bar.track);
				setVisible(true, bar.thumb);
			}
		}
		if (thumbHeight < 6) {
			thumbHeight = 6;
		}
		GameData.setSize(bar.thumb.width, thumbHeight, (Drawable) bar.thumb);
		final Drawable child = GameData.childAt(0, bar.thumb);
		// The thumb's first child is resized to the thumb's final width and height.
		applySize(pack(bar.thumb.width, bar.thumb.height), child);
	}

	/**
	 * Updates a tile's visuals for a new type and then stores the type. Type 9 only stores the
	 * type. Type 7 gets a lazily built border and loses its effect. Every other type drops the
	 * border, keeps or creates an effect and loads a tile image.
	 */
	public static void setCellType(final byte type, final SceneNode sceneNode) {
		if (type != 9) {
			if (type == 7) {
				if (sceneNode.border == null) {
					final ColorSprite[] border = new ColorSprite[4];
					for (int j = 0; j < 4; ++j) {
						border[j] = new ColorSprite(null);
					}
					// top, bottom, right and left edges of an 8x8 frame
					GameData.setSize((short) 8, (short) 1, border[0]);
					GameData.setPosition((short) 0, (short) 0, border[0]);
					GameData.setSize((short) 8, (short) 1, border[1]);
					GameData.setPosition((short) 0, (short) 7, border[1]);
					GameData.setSize((short) 1, (short) 8, border[2]);
					GameData.setPosition((short) 7, (short) 0, border[2]);
					GameData.setSize((short) 1, (short) 8, border[3]);
					GameData.setPosition((short) 0, (short) 0, border[3]);
					sceneNode.border = border;
				}
				// Detaching the effect and clearing its target means the border alone shows this
				// cell.
				if (sceneNode.effect != null) {
					final Effect effect = sceneNode.effect;
					GameData.setParent((Container) null, (Drawable) effect);
					effect.target = null;
					sceneNode.effect = null;
				}
			}
			if (type != 7) {
				if (sceneNode.border != null) {
					setBorderParent(null, sceneNode.border);
					setBorderParent(null, sceneNode.border);
					sceneNode.border = null;
				}
				if (sceneNode.effect == null) {
					sceneNode.effect = new Effect(0);
				}
				// Types 0..6 use their own value as image id, 8 and 10 use 17, 11 uses 1 and 12
				// uses 16. Any other type passes -1.
				byte imageId = -1;
				switch (type) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					imageId = type;
					break;
				case 8:
					imageId = 17;
					break;
				case 10:
					imageId = 17;
					break;
				case 11:
					imageId = 1;
					break;
				case 12:
					imageId = 16;
					break;
				default:
					break;
				}
				GameData.applyTileImage(imageId, GameData.tileImage(imageId, (byte) 0), sceneNode);
				refreshTile(sceneNode);
			}
		}
		sceneNode.type = type;
	}

	/**
	 * Frees the actor's images, tracks, grid layers and sound, and clears its path and target. The
	 * sprites array must have at least 7 entries when present.
	 */
	private static void releaseActorResources(final ActorState actor) {
		if (actor.sprites != null) {
			for (int i = 0; i < 7; ++i) {
				if (actor.sprites[i] != null) {
					GameData.releaseImage(actor.sprites[i]);
					actor.sprites[i] = null;
				}
			}
		}
		actor.sprites = null;
		actor.spriteData = null;
		if (actor.activeTracks != null) {
			if (GameData.hasTrack((byte) 9, actor.tracks)) {
				final TrackSet tracks = actor.tracks;
				final Track track = tracks.entries[9];
				final EventList events = track.events;
				int finished;
				// A negative event index counts as finished.
				if (eventIndex(events) < 0) {
					finished = 1;
				} else {
					finished = 0;
				}
				// rewind the track to its start frame, or to 0 once it has ended
				if (finished == 0) {
					final int start = track.startFrame;
					events.position = start;
					events.seek(start, 0);
				} else {
					events.position = 0;
					events.seek(0, 0);
				}
				GameData.stopTrack((byte) 9, tracks);
			}
			GameData.stopTrack((byte) 9, actor.activeTracks);
		}
		actor.activeTracks = null;
		// The grid's layers are released, but the grid itself stays attached to the actor.
		if (actor.grid != null) {
			final Grid grid = actor.grid;
			release(grid.base);
			release(grid.overlay);
		}
		if (actor.sound != null) {
			GameData.releaseSound(actor.sound);
			actor.sound = null;
		}
		actor.route = null;
		actor.targetPos = null;
	}

	/**
	 * Puts the actor into its idle-ready state: not busy, reset through GameData, speed 15 and
	 * delay 19, with bonusFor added to its score. When the player has hints enabled, the hint and
	 * highlighted moves are shown.
	 */
	public static void enterState(final ActorState actor) {
		actor.busy = false;
		GameData.resetActor(actor);
		actor.speed = 15;
		actor.delay = 19;
		actor.score = bonusFor(actor) + actor.score;
		if (GameData.hasFlag(0, 1, actor.board)) {
			setFlag(0, 1, true, actor.board);
		}
		if (((GameMain) GameData.stage.active).world.player.hintsEnabled) {
			showHint(actor);
			highlightMoves(actor);
		}
	}

	/**
	 * Replaces the scene's screen with a new one built for id. The old screen is closed and kept,
	 * together with its id, as the previous screen. Only id 16 receives scene.args.param.
	 */
	public static void setScreenType(final byte id, final BoardScene scene) {
		if (scene.subScene != null) {
			closeScreen(scene.subScene);
			scene.savedState = scene.targetState;
			scene.overlayScene = scene.subScene;
		}
		scene.targetState = id;
		final Resources resources = scene.resources;
		final Resources overlay = scene.overlayResources;
		final SceneArgs args = scene.args;
		GameData.invalidate(true, ((GameMain) GameData.stage.active).world.hud);
		ActiveScene screen = null;
		switch (id) {
		case 1:
			screen = new StartScreen(scene, resources, overlay);
			break;
		case 2:
			screen = new ActiveScene(scene, resources, overlay);
			break;
		case 3:
			screen = new ActiveScene(scene, resources, overlay);
			break;
		case 4:
			screen = new KeyScreen(scene, resources, overlay);
			break;
		case 5:
			screen = new ActionLog(scene, resources, overlay);
			break;
		case 6:
			screen = new HelpScreen(scene, resources, overlay);
			break;
		case 7:
			screen = new AboutScreen(scene, resources, overlay);
			break;
		case 8:
			screen = new ScoresScreen(scene, resources, overlay);
			break;
		case 9:
			screen = new ConfirmScreen(scene, resources, overlay);
			break;
		case 16:
			screen = new LevelScreen(scene, resources, overlay, args.param);
			break;
		case 17:
			screen = new MenuLevel(scene, resources, overlay);
			break;
		default:
			break;
		}
		scene.subScene = screen;
		// Event 8 is dispatched after the new screen is stored and before it starts.
		GameData.dispatchEvent((byte) 8, scene);
		scene.subScene.create();
	}

	/**
	 * Reads an event list from the stream in a fixed order: frame as an int, a looping byte
	 * (nonzero means true), repeat count as an int, item count as an int, then that many items.
	 * This order must match how the data was written.
	 */
	public static void readItemList(final Record reader, final EventList list) {
		list.position = GameData.readInt(reader.input);
		boolean looping;
		if (GameData.readByte(reader.input) != 0) {
			looping = true;
		} else {
			looping = false;
		}
		list.active = looping;
		list.scale = GameData.readInt(reader.input);
		final Vector items = list.listeners;
		final int count = GameData.readInt(reader.input);
		// Old items are cleared first, so the list holds only what was read, and finished is reset
		// afterwards.
		items.removeAllElements();
		items.ensureCapacity(count);
		for (int i = 0; i < count; ++i) {
			items.addElement((Item) readItem((byte) 0, true, false, reader));
		}
		list.dirty = false;
	}

	/**
	 * Reads the classpath resource "/" + name into an exact-size byte array. The first IOException
	 * ends reading and keeps the bytes read so far, and an empty resource gives a zero-length
	 * array.
	 */
	public static byte[] loadResource(ShortText name) {
		final String path = new StringBuffer().append("/")
				.append(GameData.substring(name, 0, GameData.length(name.chars))).toString();
		final InputStream resourceAsStream = name.getClass().getResourceAsStream(path);
		final ByteBuffer stream = new ByteBuffer();
		int b;
		try {
			b = resourceAsStream.read();
		} catch (IOException ex) {
			b = -1;
		}
		while (b != -1) {
			final int size = stream.size;
			final int newSize = size + 1;
			int capacity = newSize;
			int length;
			if (stream.data == null) {
				length = 0;
			} else {
				length = stream.data.length;
			}
			// grow by at least the buffer's step size
			if (length < newSize) {
				// Example: length 16, growBy 16 and newSize 17 give capacity 32. With growBy of 1
				// or less, capacity is just newSize.
				if (newSize - length < stream.growBy) {
					capacity = length + stream.growBy;
				}
				final byte[] grown = new byte[capacity];
				for (int i = 0; i < stream.size; ++i) {
					grown[i] = stream.data[i];
				}
				stream.data = grown;
			}
			stream.data[size] = (byte) b;
			stream.size = newSize;
			try {
				b = resourceAsStream.read();
			} catch (IOException ex) {
				b = -1;
			}
		}
		try {
			resourceAsStream.close();
		} catch (IOException ex) {
		}
		// Copies only the used bytes, so spare buffer capacity is dropped.
		final byte[] result = new byte[stream.size];
		for (int i = 0; i < stream.size; ++i) {
			result[i] = stream.data[i];
		}
		return result;
	}

	// ---- helpers the members above call ----

	/** GameData.disposeActor: the actor's resources are freed. */
	static void disposeActor(final ActorState actor) {
		releaseActorResources(actor);
	}

	/** GameData.resetActor: GameUtil.6's reset of a mode state. */
	static void resetActorState(final ActorState actor) {
		resetActor(actor);
	}

	/** mapChar is normalizeChar under GameUtil.4's name; last tells whether ch ends the text. */
	public static short mapChar(final short ch, final boolean last, final BitmapFont font) {
		return normalizeChar(ch, last, font);
	}

	public static int kerningIndex(final short first, final short second, final BitmapFont font) {
		return findKerningIndex(first, second, font);
	}

	/** A text of the string (fromString). */
	public static ShortText text(final String string) {
		return fromString(string);
	}

	/** The index of the language for a locale code (detectLanguage). */
	public static int languageIndex(final short locale) {
		return detectLanguage(locale);
	}

	/** The height a scroll view's items span (GameData.contentHeight). */
	public static short totalHeight(final ScrollView view) {
		return GameData.contentHeight(view);
	}

	/** readItem is readValue under GameUtil.4's name. */
	public static Object readItem(final byte type, final boolean typed, final boolean option, final Record reader) {
		return readValue(type, typed, option, reader);
	}

	/**
	 * Draws glyph index of the sheet sprite (a GlyphTable) at (x, y) and returns the pen position
	 * after it; the metrics are read as GameUtil.7's drawGlyph reads them.
	 */
	private static short drawGlyph(final Sprite sheet, final Level target, final int index, short x, final short y,
			final boolean trimSpacing, final BitmapFont font) {
		final GlyphTable table = (GlyphTable) sheet;
		final short[] metrics = table.metrics;
		final int base = index << 3;
		final short advance = metrics[base + 6];
		final short spacing = metrics[base + 4];
		if (trimSpacing) {
			x -= spacing;
		}
		renderGlyph(index, target, x, y, advance, metrics[base + 7], false, false, table);
		return (short) (x + advance + spacing);
	}

	/**
	 * A new message of the given type that goes out on channel; its bytes are written from
	 * position 0.
	 */
	public static Message createMessage(final int type, final Channel channel) {
		final Message message = new Message(256);
		message.type = type;
		message.channel = channel;
		return message;
	}

	/** The first tile of a board's tile list (linked through SceneNode.next), or null. */
	public static SceneNode firstTile(final SceneNode tiles) {
		return tiles;
	}

	/**
	 * A stored move is applied by making it the actor's turn; the actor stays busy until the move
	 * is completed.
	 */
	private static void applyMove(final int moveId, final ActorState actor) {
		actor.turn = (byte) moveId;
		actor.busy = true;
	}

	/** The actor's move is done: no move is left stored and the actor is free again. */
	private static void completeMove(final ActorState actor) {
		actor.moveId = -1;
		actor.busy = false;
	}

	/** The score bonus an actor earns when it becomes ready: its bonus times its multiplier. */
	private static int bonusFor(final ActorState actor) {
		if (actor.multiplier <= 0) {
			return actor.bonus;
		}
		return actor.bonus * actor.multiplier;
	}

	/** The hint is the ghost piece: its cells are drawn as outlines (cell type 7) where the piece would land. */
	private static void showHint(final ActorState actor) {
		if (actor.ghostPiece != null) {
			GameData.applyStyle(7, 19, actor.ghostPiece);
		}
	}

	/** The landing cells of the falling piece are marked on the board's neighbour masks. */
	private static void highlightMoves(final ActorState actor) {
		if (actor.board != null) {
			updateNeighbourMasks(actor.board);
		}
	}

	/** Flag bit of a board's flag word index. */
	private static void setFlag(final int index, final int bit, final boolean value, final Board board) {
		if (value) {
			board.flags[index] |= 1 << bit;
		} else {
			board.flags[index] &= ~(1 << bit);
		}
	}

	/** Shows or hides a widget and has it drawn again. */
	public static void setVisible(final boolean visible, final Widget2 widget) {
		if (widget.visible != visible) {
			widget.visible = visible;
			widget.refresh();
		}
	}

	/** The last row a widget covers. */
	public static short bottomOf(final Widget2 widget) {
		return (short) (widget.y + widget.height - 1);
	}

	/** The first item of a menu, or null when it has none. */
	public static Drawable firstItem(final WidgetList list) {
		if (list.count <= 0) {
			return null;
		}
		return (Drawable) list.items[0];
	}

	/** The first item of a scroll view (its first child), or null. */
	public static Drawable firstItem(final ScrollView view) {
		return (Drawable) GameData.childAt(0, view);
	}

	/** The width the items of a scroll view span, from the first one's left to the last one's right. */
	public static short contentWidth(final ScrollView view) {
		final Drawable first = firstItem(view);
		final Drawable last = GameData.lastItem(view);
		if (first == null || last == null) {
			return 0;
		}
		return (short) (last.x + last.width - first.x);
	}

	public static Drawable itemAt(final int index, final WidgetList list) {
		return (Drawable) list.items[index];
	}

	/** Item index of a pane's list: the child at index of its content. */
	public static Widget2 itemAt(final int index, final ScrollPane pane) {
		if (!(pane.content instanceof Widget)) {
			return null;
		}
		return GameData.childAt(index, (Widget) pane.content);
	}

	public static Object itemAt(final int index, final Object[] items) {
		return items[index];
	}

	/** Property index of a theme's property table. */
	public static Object getProperty(final int index, final Object[] properties) {
		return properties[index];
	}

	/** True when the app's focus is the drawable or lies inside it. */
	public static boolean hasFocus(final Drawable drawable) {
		Widget2 focus = GameData.stage.active.focus;
		while (focus != null) {
			if (focus == drawable) {
				return true;
			}
			focus = focus.parent;
		}
		return false;
	}

	/**
	 * A menu item is shown selected (state 1, or 2 when emphasized) or not (0); repaint has it
	 * drawn again.
	 */
	private static void setItemState(final boolean selected, final boolean emphasize, final boolean repaint, final Drawable node) {
		if (node instanceof Control) {
			int state = 0;
			if (selected) {
				state = emphasize ? 2 : 1;
			}
			((Control) node).state = state;
		}
		if (repaint) {
			node.refresh();
		}
	}

	/** A width and a height as one size array. */
	public static short[] pack(final short width, final short height) {
		return new short[] { width, height };
	}

	/** Gives a widget the size of a size array. */
	public static void applySize(final short[] size, final Widget2 widget) {
		if (widget != null) {
			widget.setSize(size[0], size[1]);
		}
	}

	/** A tile shows its effect and border again after its type changed. */
	private static void refreshTile(final SceneNode sceneNode) {
		if (sceneNode.effect != null) {
			GameData.setPosition((short) sceneNode.offsetX, (short) sceneNode.offsetY, sceneNode.effect);
			sceneNode.effect.refresh();
		}
		if (sceneNode.border != null) {
			for (int i = 0; i < sceneNode.border.length; i++) {
				sceneNode.border[i].refresh();
			}
		}
	}

	/** Puts the four border sprites of a tile under parent (null detaches them). */
	private static void setBorderParent(final GridCell parent, final ColorSprite[] border) {
		for (int i = 0; i < border.length; i++) {
			GameData.setParent(parent, (Drawable) border[i]);
		}
	}

	/** A grid layer is released by detaching it from its parent. */
	private static void release(final GridCell layer) {
		if (layer != null) {
			GameData.setParent((GridCell) null, layer);
		}
	}

	/**
	 * The index of a list's current event: its position, or -1 once the list is stopped or has
	 * no events left.
	 */
	private static int eventIndex(final EventList events) {
		if (events.active || events.listeners.size() == 0) {
			return -1;
		}
		return events.position;
	}

	/** The screen stops and gives up what it holds; dispose may run on it again later. */
	private static void closeScreen(final ActiveScene screen) {
		screen.dispose();
	}
    // ---- from GameUtil.5 ----
    /*
     * Static helpers for a falling-block game. They set up the game state and piece templates, take
     * the next piece from the queue and react to the current mode, and test rotations with kick
     * offsets. They also lay out sprites for the board, piece views and scroll areas. Other helpers
     * read packed resource data (variable-length shorts, byte triples, offset tables, character maps),
     * search sorted segment tables with a cached last hit, and pack input events into a bounded queue.
     * Most methods change the objects passed in rather than return results. GameState carries the
     * shared state: initActor must build its queue, templates and grid before the per-piece helpers
     * such as applyPalette or updateMode run.
     */

    /**
     * Picks the template for the current piece's type and repaints every block part of it with one
     * palette. The palette is chosen from the colour of the current piece's first block; index 19
     * + colour means colour 2 loads entry 21. The edits sit between prepareTemplate and
     * finishTemplate, in that order.
     */
    public static void applyPalette(GameState state)
    {
        byte pieceType = GameData.getPieceType(state.currentPiece);
        state.templatePiece = state.pieceTemplates[pieceType];
        GameData.prepareTemplate(state);
        byte color = GameData.getBlockColor(firstBlock(state.currentPiece.blocks));
        for(Block block = firstBlock(state.templatePiece.blocks); block != null; block = block.next)
        {
            BlockPart parts[] = block.parts;
            short palette[] = (short[])loadData(19 + color, getResourcePack(851994));
            // Every block is expected to have at least four parts, and all four get the same
            // palette.
            for(int i = 0; i < 4; i++)
                setPartPalette(palette, parts[i]);

        }

        GameData.finishTemplate(state);
    }

    /**
     * Builds the per-game objects in a fixed order: the level setting, a piece queue primed with
     * 5, the setting value, the field grid, its renderer, the stack monitor and then seven piece
     * templates.
     */
    private static void initActor(GameState state)
    {
        // Under special rules the level setting is five times the start level, so start level 3
        // gives 15. Otherwise it comes from levelTable[1].
        if(state.specialRules)
            state.levelSetting = 5 * state.startLevel;
        else
            state.levelSetting = state.levelTable[1];
        state.pieceQueue = new PieceQueue(state);
        state.pieceQueue.prepare(5);
        state.settingValue = computeSetting(state.settingSource);
        // The grid must exist before the renderer on the next line, which is handed the grid.
        state.fieldGrid = new FieldGrid(GameData.createFieldData(state), state.startLevel);
        state.fieldRenderer = new FieldRenderer(state, state.fieldGrid);
        state.stackMonitor = new StackMonitor(state.pieceData);
        // One template per piece type 0–6, indexed the same way applyPalette indexes them through
        // getPieceType; every template block starts in state 7.
        state.pieceTemplates = new Piece[7];
        for(int i = 0; i < 7; i++)
        {
            state.pieceTemplates[i] = createTemplate((byte)i, state.pieceData);
            for(Block block = firstBlock(state.pieceTemplates[i].blocks); block != null; block = block.next)
                setState((byte)7, block);

        }

    }

    // table[0]: entry count, table[5]: fallback value, table[6]: last index found, entries from table[7]
    public static int findSegment(int value, short table[])
    {
        // Fast path: when a previous hit is cached, the cached segment is tested first, then the
        // one after it, wrapping to 0. Segment i matches when its start is <= value and the next
        // start is > value, or when i is the last segment. A match on the cached segment returns
        // without rewriting table[6].
        if(table[6] != -1)
        {
            short cached = table[6];
            short next;
            if(cached < table[0] - 1)
                next = (short)(cached + 1);
            else
                next = 0;
            if(table[7 + cached] <= value && (next == 0 || table[7 + next] > value))
                return cached;
            short afterNext;
            if(next < table[0] - 1)
                afterNext = (short)(next + 1);
            else
                afterNext = 0;
            if(table[7 + next] <= value && (afterNext == 0 || table[7 + afterNext] > value))
            {
                table[6] = next;
                return next;
            }
        }
        // Binary search over the entries, which must be sorted ascending, for the last start not
        // greater than value. Entries {0,10,20,30} with value 25: mid 2 (20 < 25) moves low to 2
        // and mid to 3. Entry 30 > 25 sets high to 2, so the loop ends with low 2, which is
        // returned and cached.
        int mid = table[0] >> 1;
        int high = table[0] - 1;
        int low = 0;
        while(high != low)
        {
            short entry = table[7 + mid];
            if(entry < value)
            {
                low = mid;
                int step = high - mid >> 1;
                // Forcing the step to at least 1 keeps mid moving when only one entry remains
                // above it, so the loop cannot stall.
                if(step <= 0)
                    step = 1;
                mid += step;
                continue;
            }
            // An exact match returns at once and becomes the cached index.
            if(entry <= value)
            {
                table[6] = (short)mid;
                return mid;
            }
            high = mid - 1;
            mid = high - (high - low >> 1);
        }
        // The value lies below the first start, so the cache is cleared. A non-zero table[5] is
        // retried as the lookup value. The check that table[5] differs from value stops a second
        // retry, so the recursion is at most one level deep. A fallback of 0 cannot be used,
        // because 0 means no fallback.
        if(low == 0 && table[7] > value)
        {
            table[6] = -1;
            if(table[5] != 0 && table[5] != value)
                return findSegment(table[5], table);
            return -1;
        }
        table[6] = (short)low;
        return low;
    }

    /**
     * For the first four queued pieces, each piece is marked with 1 and given display mode 4. Its
     * block sprites move into the matching child of sprites[4], and its blocks are released.
     * Finally the sprites are laid out on the preview grid by layoutSprites. If the queue is empty
     * or there are no sprites, nothing changes. Otherwise queue slots 1–3 are expected to be
     * filled as well.
     */
    public static void layoutBoard(BoardScreen screen)
    {
        Piece firstPiece = GameData.getQueuedPiece(0, screen.game.pieceQueue);
        SpriteGroup sprites[] = screen.sprites;
        if(firstPiece == null || sprites == null)
            return;
        for(int i = 0; i < 4; i++)
        {
            Piece piece = GameData.getQueuedPiece(i, screen.game.pieceQueue);
            GameData.markPiece((byte)1, piece);
            SpriteGroup group = (SpriteGroup)GameData.getChild(i, sprites[4]);
            piece.displayMode = 4;
            for(Block block = firstBlock(piece.blocks); block != null; block = block.next)
            {
                GameData.attachSprite(group, (Sprite)block.sprite);
                GameData.releaseBlock(block);
            }

            layoutSprites(piece, sprites);
        }

    }

    public static void setupView(PieceSprite pieceSprite, PieceView view)
    {
        SpriteGroup group = view.container.innerGroup;
        view.piece = pieceSprite;
        // The inner group's height becomes the bottom edge of the piece frame (frame height plus
        // its posY). For example, height 40 at posY 8 gives 48.
        GameData.setSize(group.width, (short)(pieceSprite.frame.height + pieceSprite.frame.y), (Sprite)group);
        GameData.setPosition(group.x, pieceSprite.y, (Sprite)group);
        // This reads group.height after the resize above, so the two setSize/setPosition calls
        // must come first.
        applySize(makeSize(group.width, group.height), view);
        GameData.attachSprite(group, (Sprite)view);
        Sprite firstChild = (SpriteGroup)GameData.getChild(0, group);
        // Both first children are stretched to the new group height after the view is attached,
        // before the layout is recomputed and the view refreshed.
        GameData.setSize(firstChild.width, group.height, firstChild);
        Sprite containerChild = (SpriteGroup)GameData.getChild(0, view.container);
        GameData.setSize(containerChild.width, group.height, containerChild);
        updateViewLayout(view);
        refreshView(view);
    }

    public static void updateSliding(ScrollArea area)
    {
        short contentWidth = area.content.width;
        short contentHeight = area.content.height;
        // Orientations 0 and 2 compare widths plus horizontal margins; all others compare height
        // minus the scroll offset. showScroll is set when the content overflows or the area is
        // pinned. showStatic is set only when the area is pinned and the content fits. Content 120
        // wide in a 100-wide area with equal margins gives showScroll true and showStatic false.
        if(area.orientation == 0 || area.orientation == 2)
        {
            area.showStatic = area.pinned && contentWidth + GameData.getMarginX(area.content) <= area.width + GameData.getMarginX((Sprite)area);
            area.showScroll = contentWidth + GameData.getMarginX(area.content) > area.width + GameData.getMarginX((Sprite)area) || area.pinned;
        } else
        {
            area.showStatic = area.pinned && contentHeight - area.contentOffset <= area.height - getMarginY(area);
            area.showScroll = contentHeight - area.contentOffset > area.height - getMarginY(area) || area.pinned;
        }
    }

    public static void loadCharMap(byte encoding)
    {
        // Encodings below 2 are logged at level 4, because they are not expected in the charmap
        // resource; the load still goes ahead.
        if(GameData.debugEnabled)
        {
            if(encoding < 2)
                log((new StringBuffer()).append(GameData.logPrefix).append("loadCharMap.encoding: ").append(encoding).append(" should not be searched in the charmap binary!").toString(), 4);
            else
                log((new StringBuffer()).append(GameData.logPrefix).append("loadCharMap.loading charmap for encoding: ").append(encoding).toString(), 1);
        }
        // Tables are stored only for encodings whose bit is set in encodingMask, in bit order. The
        // index counts set bits 1 to encoding-1. With bits 1 and 3 set, encoding 4 gives index 2,
        // so 512 bytes are skipped.
        int tableIndex = 0;
        for(int j = 1; j < encoding; j++)
            if((GameData.encodingMask & 1 << j) != 0)
                tableIndex++;

        // The map is allocated once and refilled in place on later calls. An IOException is only
        // logged, so the map keeps whatever entries were read before the failure.
        if(GameData.charMap == null)
            GameData.charMap = new short[128];
        try
        {
            InputStream input = System.out.getClass().getResourceAsStream("/charmap");
            // each encoding's table holds 128 two-byte entries
            readUpTo(input, tableIndex << 8);
            for(int k = 0; k < 128; k++)
            {
                GameData.byteBuffer[0] = (byte)input.read();
                GameData.byteBuffer[1] = (byte)input.read();
                GameData.charMap[k] = readShort(GameData.byteBuffer, 0);
            }

            input.close();
        }
        catch(IOException e)
        {
            if(GameData.debugEnabled)
                log((new StringBuffer()).append(GameData.logPrefix).append("loadCharMap.IOException, e.msg: ").append(e.getMessage()).toString(), 4);
        }
    }

    public static void initTableHolder(TableHolder holder)
    {
        // Runs only once per holder; later calls find the stream already set and do nothing.
        if(holder.stream == null)
        {
            holder.stream = new DataStream(holder.data);
            Record reader = new Record(holder.stream);
            reader.input = holder.stream;
            // Two leading ints of the header are read and discarded before the variable-length
            // entry count.
            GameData.readInt(reader.input);
            GameData.readInt(reader.input);
            short count = readShortValue(reader);
            // One more slot than the count is allocated; the loop fills only the first count
            // slots, so the last one stays 0.
            holder.offsets = new int[count + 1];
            for(int i = 0; i < count; i++)
            {
                int offset = GameData.readInt(reader.input);
                holder.offsets[i] = offset;
            }

        }
    }

    /**
     * Takes the next piece from the queue, marks it 0, shows it with mode 2 among the board
     * sprites and resets it, then runs a step for the current mode. The new current piece is
     * returned.
     */
    public static Piece updateMode(GameState state)
    {
        state.currentPiece = state.pieceQueue.take();
        GameData.markPiece((byte)0, state.currentPiece);
        showPiece(state.currentPiece, (byte)2, state.boardScreen.sprites);
        resetPiece(state.currentPiece);
        switch(state.mode)
        {
        case 5:
            GameData.startSpecialMode(state);
            break;

        case 1:
            byte color = GameData.getBlockColor(firstBlock(state.currentPiece.blocks));
            // Colour 3 never replaces the stored piece colour, so the previous colour is kept.
            // lastColor and both redraw flags are still set.
            if(color != 3)
                state.pieceColor = color;
            state.lastColor = state.pieceColor;
            state.colorChanged = true;
            state.redrawNeeded = true;
            break;

        case 11:
            // In mode 11 the piece now at the head of the queue, not the one just taken, gets
            // piece state 0.
            GameData.applyPieceState(GameData.getQueuedPiece(0, state.pieceQueue), (byte)0, state);
            break;
        }
        return state.currentPiece;
    }

    public static ShortText buildTitle(GameState state)
    {
        ShortText title;
        // The text key depends on the mode: 1→67, 3→87, 0→71, 2→47, 5→83, 10→59, 8→55, 6→51,
        // 11→79, 9→43, 7→75, and any other mode→63. Special rules override all of these.
        if(state.specialRules)
            title = makeText(19, 884763);
        else
            title = makeText(state.mode != 7 ? (state.mode != 9 ? (state.mode != 11 ? (state.mode != 6 ? (state.mode != 8 ? (state.mode != 10 ? (state.mode != 5 ? (state.mode != 2 ? (state.mode != 0 ? (state.mode != 3 ? (state.mode != 1 ? 63 : 67) : 87) : 71) : 47) : 83) : 59) : 55) : 51) : 79) : 43) : 75, -2145615825);
        return title;
    }

    private static void layoutCells(Piece piece, int value, int shift, Board board)
    {
        boolean shifted = shift != 0;
        for(Block block = firstBlock(piece.blocks); block != null;)
        {
            // The next link is saved before the block is moved, so the walk does not rely on
            // block.next afterwards.
            Block next = block.next;
            int row = block.row;
            if(shifted)
            {
                // With a shift, a block in row r below 40 moves from row r - shift into row r, so
                // r must be at least shift. A block at row 40 or beyond clears its cell in row 39
                // when checkCell allows it, and is set to state 9.
                if(row < 40)
                    moveBlock(board.rows[row - shift], block, value, shift, board.rows[row]);
                else
                {
                    if(GameData.checkCell(block.cellKey, 0, -1, piece))
                        GameData.updateRow(block.cellData, (byte)-1, board.rows[39]);
                    GameData.setBlockState((byte)9, false, block);
                }
            } else
            {
                moveBlock(board.rows[row], block, value, shift, board.rows[row]);
            }
            block = next;
        }

    }

    /**
     * Walks every piece in the list. An active piece whose first block is not in state 12 gets a
     * new piece state from its colour: colour 0 gives target 1 and state 2, colour 1 gives target
     * 0 and state 1, and any other colour gives target 3 and state 4.
     */
    private static void processChain(PieceList list, GameState state)
    {
        for(Piece piece = GameData.firstPiece(list); piece != null;)
        {
            // The next piece is saved first, so a change made by applyPieceState does not affect
            // the walk.
            Piece next = piece.nextPiece;
            if(firstBlock(piece.blocks) != null && piece.active && firstBlock(piece.blocks).state != 12)
            {
                int target;
                switch(GameData.getBlockColor(firstBlock(piece.blocks)))
                {
                case 0:
                    target = 1;
                    break;

                case 1:
                    target = 0;
                    break;

                default:
                    target = 3;
                    break;
                }
                GameData.applyPieceState(piece, (byte)(target + 1), state);
            }
            piece = next;
        }

    }

    public static boolean createScreen(byte modeType, GameScreen screen)
    {
        // The running mode is closed and kept as previousMode before a new one replaces it.
        if(screen.mode != null)
        {
            closeMode(screen.mode);
            screen.previousMode = screen.mode;
        }
        int selection = screen.config.selection;
        PanelLayout primary = screen.primaryLayout;
        PanelLayout secondary = screen.secondaryLayout;
        GameData.setEnabled(true, ((GameMain)GameData.app.controller).menuState.activeView);
        ScreenMode mode = null;
        // Only types 0–2 build a mode. Any other type leaves mode null, so the start() call below
        // fails. The method returns true whenever it gets past that call.
        switch(modeType)
        {
        case 0:
            mode = new BasicScreenMode(screen, primary, secondary);
            break;

        case 1:
            mode = new IndexedScreenMode(screen, selection, primary, secondary);
            break;

        case 2:
            mode = new FlaggedScreenMode((byte)0, screen, selection, primary, secondary);
            break;
        }
        screen.mode = mode;
        screen.mode.start();
        ((GameMain)GameData.app.controller).world.input.setKeys(screen.keys);
        return true;
    }

    public static void queueEvent(short type, short arg1, short arg2, short arg3, tetrisrevolution app)
    {
        // While the app is stopping or suspended, every event is dropped except type 6.
        if(!app.stopping && !app.suspended || type == 6)
        {
            switch(type)
            {
            case 5:
                // Type 5 marks the app as stopping and empties the queue under its lock, so the
                // stop event itself is queued first in line.
                app.stopping = true;
                synchronized(app.eventQueue)
                {
                    app.eventCount = 0;
                }
                break;

            case 6:
                getLock();
                break;
            }
            boolean accepted = true;
            synchronized(app.eventQueue)
            {
                // Capacity depends on the type. Type 1 is accepted only while fewer than 5 events
                // are queued, types 5 and 6 up to 8, and others up to 6. This keeps room for stop
                // events, and the queue array must hold at least 8 entries. Type 1 with arguments
                // 2, 3 and 4 packs to 0x0001000200030004.
                switch(type)
                {
                case 1:
                    if(app.eventCount >= 5)
                        accepted = false;
                    break;

                case 5:
                case 6:
                    if(app.eventCount >= 8)
                        accepted = false;
                    break;

                default:
                    if(app.eventCount >= 6)
                        accepted = false;
                    break;
                }
                // type in the top 16 bits, then the three arguments
                if(accepted)
                    app.eventQueue[app.eventCount++] = (long)type << 48 | (long)arg1 << 32 & 0xffff00000000L | (long)arg2 << 16 & 0xffff0000L | arg3 & 0xffffL;
            }
        }
    }

    public static void setScreen(MediaEntry entry, MediaChannel channel)
    {
        // The whole switch runs under the shared lock, so channel fields are never seen
        // half-updated.
        synchronized(getLock())
        {
            if(channel.clip != null)
            {
                // A clip that is busy, or active while the controller is not paused, is stopped
                // before anything else.
                if(isBusy(channel) || isActive(channel) && !GameData.app.controller.paused)
                {
                    GameData.stopChannel(channel);
                }
                // Asking again for the same entry while its player is still loaded returns here,
                // without reloading or restarting.
                if(channel.entry == entry && channel.clip.player != null)
                {
                    return;
                }
                // The previous clip's player is released unless the clip reports state 300.
                if(getClipState(channel.clip) != 300 && channel.clip.player != null)
                {
                    GameData.releaseClip(channel.clip);
                }
            }
            channel.entry = entry;
            channel.position = 0;
            // For a new entry, the position starts at 0, the clip is loaded only if it has no
            // player yet, and then it starts with the channel's start mode. A null entry just
            // clears the clip.
            if(channel.entry != null)
            {
                MediaClip clip = entry.clip;
                channel.clip = clip;
                if(clip.player == null)
                {
                    loadClip(clip);
                }
                GameData.startChannel(channel.startMode, channel);
            } else
            {
                channel.clip = null;
            }
        }
    }

    public static void checkMoreGames(int itemId, MenuConfig config)
    {
        // Item 0 is ignored. Otherwise the list is built only when the MG_PRODUCTS text is
        // non-empty and differs from the NULL key text.
        if(itemId != 0)
        {
            ShortText products = new ShortText(getAppProperty(resolveKey("MG_PRODUCTS")));
            if(GameData.textLength(products.chars) > 0 && !GameData.textEquals(resolveKey("NULL"), products))
            {
                showHeader(lookupResource(resolveKey("hdr")));
                GameData.selectLayer(0);
                GameData.beginSection(12);
                MoreGamesList list = new MoreGamesList();
                GameData.fillList(lookupResource(resolveKey("moregames")), list);
                GameData.layoutList(list);
                boolean hasEntries = list.entries.length > 0;
                GameData.endSection(12);
                // The id is stored in the config only when the built list has entries; otherwise
                // the config is left as it was.
                if(hasEntries)
                {
                    config.moreGamesId = itemId;
                }
            }
        }
    }

    public static void dismissPiece(PieceSprite sprite)
    {
        // Only sprites with type id -17 are changed; others are left as they are.
        if(sprite.typeId == -17)
        {
            applyGroupSize(makeSize(sprite.width, sprite.height), sprite.frame);
            // Both indices are taken before anything is detached, so they point at the original
            // last two children.
            Sprite secondLast = GameData.getChild(getChildCount((SpriteGroup)sprite) - 2, (SpriteGroup)sprite);
            Sprite last = GameData.getChild(getChildCount((SpriteGroup)sprite) - 1, (SpriteGroup)sprite);
            GameData.attachSprite(null, secondLast);
            GameData.attachSprite(null, last);
            // Each of the first itemCount children loses one pixel of height and its own last
            // child.
            for(int i = 0; i < sprite.itemCount; i++)
            {
                Sprite item = GameData.getChild(i, sprite);
                GameData.setSize(item.width, (short)(item.height - 1), item);
                GameData.attachSprite(null, GameData.getChild(getChildCount((SpriteGroup)item) - 1, (SpriteGroup)item));
            }

        }
    }

    /**
     * Kind 8 always succeeds and keeps its rotation. Otherwise up to five kick tests are tried in
     * order. Each offset is the kick at test j for the current rotation minus the kick for the
     * target rotation: current (0,0) and target (-1,0) give offset (1,0), one step right. The
     * first test that passes canMove updates the rotation, moves the piece and records j. If none
     * pass, the piece is unchanged and false is returned.
     */
    private static boolean tryPlace(int rotation, Piece piece)
    {
        boolean placed;
        if(piece.kind == 8)
        {
            placed = true;
        } else
        {
            placed = false;
            for(int j = 0; j < 5; j++)
            {
                int fromX = getKickX(j, piece.rotation, piece);
                int fromY = GameData.getKickY(j, piece.rotation, piece);
                int offsetX = fromX - getKickX(j, rotation, piece);
                int offsetY = fromY - GameData.getKickY(j, rotation, piece);
                if(!GameData.canMove(offsetX, offsetY, rotation, piece))
                    continue;
                piece.rotation = rotation;
                GameData.moveTo(piece.column + offsetX, piece.row + offsetY, piece);
                piece.kickIndex = j;
                placed = true;
                break;
            }

        }
        return placed;
    }

    private static void updateTimers(GameState state)
    {
        GameData.tick(state);
        // An ended game also counts as over, and an over game goes to phase 7, skipping the stack
        // check.
        if(state.ended)
            state.over = true;
        if(state.over)
        {
            state.phase = 7;
        } else
        {
            StackMonitor monitor = state.stackMonitor;
            short filled = 0;
            boolean full = false;
            // The filled masks of rows 20–27 are ORed together. The warning is raised once every
            // one of the ten columns is occupied somewhere in those rows, and cleared otherwise.
            for(int i = 20; i < 28; i++)
            {
                filled |= monitor.board.rows[i].filledMask;
                // 1023: all ten column bits set
                if(filled == 1023)
                {
                    full = true;
                    break;
                }
            }

            if(full)
            {
                if(!monitor.warning)
                    monitor.warning = true;
            } else
            if(monitor.warning)
                monitor.warning = false;
        }
        // The board screen is refreshed on every call, whether or not the game is over.
        updateBoardScreen(state.boardScreen);
    }

    private static void layoutSprites(Piece piece, SpriteGroup sprites[])
    {
        Block block = firstBlock(piece.blocks);
        // Blocks sit on a 6-pixel grid offset by one cell. Types other than 0 and 3 shift right by
        // 3, and type 0 shifts up by 3. For example, a block at local (1,0) of type 2 lands at
        // (15,6).
        boolean shiftX = GameData.getPieceType(piece) != 0 && GameData.getPieceType(piece) != 3;
        boolean shiftY = GameData.getPieceType(piece) == 0;
        for(; block != null; block = block.next)
        {
            short x = (short)((block.localX + 1) * 6 + (shiftX ? 3 : 0));
            int y = (block.localY + 1) * 6 + (shiftY ? -3 : 0);
            GameData.setPosition(x, (short)y, (Sprite)block.sprite);
        }

    }

    private static void releaseEntry(int i, HandleEntry entry)
    {
        boolean release;
        // A handle of -1 means none. For kind 8 a handle is kept while its owner is locked.
        if(entry.kind == 8)
            release = entry.handle != -1 && !entry.owner.locked;
        else
            release = entry.handle != -1;
        if(release)
        {
            GameData.releaseHandle(entry.handle, false, entry.owner);
            // Resetting to -1 makes a repeated call do nothing.
            entry.handle = -1;
        }
    }

    public static void readTriple(Record reader, short values[])
    {
        // Each byte is masked to 0–255, so the three values are unsigned; values must hold at
        // least three slots.
        values[0] = (short)(GameData.readByte(reader.input) & 255);
        values[1] = (short)(GameData.readByte(reader.input) & 255);
        values[2] = (short)(GameData.readByte(reader.input) & 255);
    }

    public static void applyToColumn(GameState state, byte value, BlockLine line)
    {
        for(int i = 0; i < 10; i++)
        {
            boolean apply = true;
            // The mode is checked only when the line has active blocks and this slot's owner piece
            // is active. Mode 10 leaves such slots alone. Mode 11 sets the owner piece to state 11
            // instead of updating the slot. In every other case the slot is updated with value.
            if(line.activeCount != 0 && isPieceActive(line.blocks[i].owner))
            {
                switch(state.mode)
                {
                case 10:
                    apply = false;
                    break;

                case 11:
                    setState((byte)11, line.blocks[i].owner);
                    apply = false;
                    break;

                }
            }
            if(apply)
                GameData.updateSlot(i, value, line);
        }

    }

    public static void switchScreen(int index, boolean enabled, ScreenSwitcher switcher)
    {
        // Does nothing unless the switcher is active.
        if(!switcher.active)
            return;
        Record reader = null;
        int entryIndex;
        switch(index)
        {
        case 0:
            entryIndex = 0;
            break;

        case 1:
            entryIndex = 1;
            break;

        default:
            entryIndex = -1;
            break;
        }
        // Indexes 0 and 1 look up entries 0 and 1 through the source's media reader. Any other
        // index looks up -1 with a null reader before the result is handed to setScreen.
        if(index >= 0 && index < 2)
            reader = switcher.source.media.reader;
        setScreen((MediaEntry)findEntry(entryIndex, reader), switcher.host.channel);
        GameData.setEnabled(enabled, switcher.host.channel);
        GameData.refreshChannel(switcher.host.channel);
    }

    public static void applyToList(Widget widget, int value, int extra, byte shift, DrawContext context)
    {
        if(widget == null)
            return;
        // Widgets that are not groups are ignored, and so is null.
        if(!(widget instanceof WidgetGroup))
        {
            return;
        } else
        {
            WidgetGroup group = (WidgetGroup)widget;
            // The offset is applied only at this level; children are called with shift 0.
            if(shift != 0)
                applyOffset(shift << 16, group);
            group.value = value;
            group.update(value, extra);
            for(int k = 0; k < getWidgetCount(group); k++)
            {
                applyToList((Widget)group.children.elementAt(k), value, extra, (byte)0, context);
            }

            return;
        }
    }

    private static Context2 createItem(int id, ElementContext context)
    {
        Context2 element = null;
        MenuConfig config = ((GameMain)GameData.app.controller).menuState.menuConfig;
        // Ids -46, -51, -52, -48 and -42 build elements; any other id returns null. -51 uses
        // offset -53 and -52 uses -54.
        if(id == -46)
            element = new OffsetElement(17, 1245222, 0, 0, 13);
        else
        if(id == -51 || id == -52)
        {
            int offset = id != -52 ? -53 : -54;
            element = new OffsetElement(20, 1245222, offset, -12, 14);
        } else
        if(id == -48)
            element = new SimpleElement(19, 1409067);
        else
        if(id == -42)
        {
            // Id -42 first writes the menu key's text into the config title, then builds the same
            // element as id -48.
            GameData.applyText(resolveKey("mnu"), config.title);
            element = createItem(-48, context);
        }
        return element;
    }

    public static void drawSprite(int frame, Level target, short x, short y, short anchorX, short anchorY, 
            boolean mirrored, boolean rotated, SpriteSheet sheet)
    {
        // each frame takes eight entries: source x, y, width, height, draw offset x, y, then two transform values
        int base = frame << 3;
        // Frame 2, for example, starts at entry 16. Its offset entries 20 and 21 are added to x
        // and y to give the draw position.
        short frames[] = sheet.frames;
        short drawX = (short)(x + frames[base + 4]);
        short drawY = (short)(y + frames[base + 5]);
        if(!mirrored && !rotated)
        {
            // With no mirroring or rotation, the source rectangle is drawn straight at the offset
            // position.
            GameData.drawRegion(sheet.image, drawX, drawY, frames[base + 0], frames[base + 1], frames[base + 2], frames[base + 3], target);
        } else
        {
            // Otherwise the clipped variant gets the frame's two transform values, the offset
            // relative to x and y, the source rectangle, and the anchor.
            GameData.drawRegionTransformed(sheet.image, frames[base + 6], frames[base + 7], (short)(drawX - x), (short)(drawY - y), frames[base + 0], frames[base + 1], frames[base + 2], frames[base + 3], x, y, anchorX, anchorY, target);
        }
    }

    public static void readPosition(Record reader, Sprite sprite)
    {
        // The four variable-length values and the flag byte must be read in this order, because
        // they follow the stream layout.
        sprite.x = readShortValue(reader);
        sprite.y = readShortValue(reader);
        sprite.width = readShortValue(reader);
        sprite.height = readShortValue(reader);
        sprite.flipped = (GameData.readByte(reader.input) & 1) != 0;
    }

    public static void setFrame(byte frame, SpriteSheet sheet, AnimatedSprite sprite)
    {
        // Works only when the sheet changes or none is set yet. Setting the same sheet again
        // leaves the sprite as it is.
        if(sprite.sheet != sheet || sprite.sheet == null)
        {
            sprite.frame = frame;
            sprite.sheet = sheet;
            byte shownFrame = 0;
            // Mode 1 shows the requested frame; any other mode shows frame 0.
            if(sprite.mode == 1)
                shownFrame = frame;
            applyFrame(shownFrame, sprite);
            // When the shown frame's width differs from the sprite's, the sprite is resized to
            // that frame's width and height. Otherwise only its bounds are refreshed.
            if(sprite.width != sheet.frames[(shownFrame << 3) + 2])
            {
                GameData.setSize(sheet.frames[(shownFrame << 3) + 2], sheet.frames[(shownFrame << 3) + 3], sprite);
            } else
            {
                refreshBounds(sprite);
                return;
            }
        }
    }

    public static void toUpper(ShortText text)
    {
        int length = GameData.textLength(text.chars);
        // Maps a–z to A–Z, Latin-1 224–246 to 192–214 and 248–254 to 216–222. 247 and 255 are left
        // alone, so é (233) becomes É (201).
        for(int j = 0; j < length; j++)
            if(text.chars[j] >= 97 && text.chars[j] <= 122)
                text.chars[j] = (short)(65 + (text.chars[j] - 97));
            else
            if(text.chars[j] >= 224 && text.chars[j] <= 246)
                text.chars[j] = (short)(192 + (text.chars[j] - 224));
            else
            if(text.chars[j] >= 248 && text.chars[j] <= 254)
                text.chars[j] = (short)(216 + (text.chars[j] - 248));

    }

    public static void applyFlags(boolean visible, SpriteGroup groups[])
    {
        // Groups 1–6 and 8 are set, while 0 and 7 are left alone; the array needs at least nine
        // groups.
        setGroupVisible(visible, groups[3]);
        setGroupVisible(visible, groups[2]);
        setGroupVisible(visible, groups[5]);
        setGroupVisible(visible, groups[4]);
        setGroupVisible(visible, groups[6]);
        setGroupVisible(visible, groups[1]);
        setGroupVisible(visible, groups[8]);
    }

    // variable-length value: the low bit of each byte says whether another byte follows
    public static short readShortValue(Record reader)
    {
        // The first byte's upper seven bits give bits 0–6 and the second byte supplies bits 7–13,
        // with anything higher taken from a third byte; the result is cut to a short. Bytes 0x03
        // and 0x04 give 1, then 1 | 256, so 257.
        int value = GameData.readByte(reader.input);
        int result = value >> 1;
        if((value & 1) != 0)
        {
            value = GameData.readByte(reader.input);
            result = result & 127 | (value << 6 & -128);
            if((value & 1) != 0)
            {
                value = GameData.readByte(reader.input);
                result = result & 16383 | (value << 13 & -16384);
            }
        }
        return (short)result;
    }

    public static Context2 findItem(int id, ElementContext context)
    {
        Context2 element = null;
        LinkedElement linked = null;
        // Fixed ids build their elements directly. Linked elements win over plain ones, and ids
        // with no match are passed to createItem, which can still return null.
        switch(id)
        {
        case -55:
            element = new GridElement(27, 11, 0, 7, -12, 1);
            break;

        case -36:
            linked = new LinkedTextElement(15, 1015839);
            break;

        case -35:
            linked = new LinkedTextElement(8, 1015839);
            break;

        case -28:
            element = new BoardScreen(37, 1277991);
            break;

        case -17:
            linked = new LinkedIconElement(9, 1048608);
            break;

        case -9:
            element = new ValueElement(5, 917532, 5792);
            break;

        case -8:
            element = new OffsetElement(7, 1245222, -62, -63, 16);
            break;

        case -5:
            element = new ValueElement(4, 983070, 3083);
            break;

        case -4:
            element = new ValueElement(2, 950301, 3000);
            break;

        case 11:
            element = new GameScreen(11, 1081377);
            break;

        default:
            break;
        }
        if(linked != null)
            element = linked;
        else
        if(element == null)
            element = createItem(id, context);
        return element;
    }


    /**
     * Kick table of a piece: the I piece has its own, O and single blocks never kick, the others
     * share the three-wide one. Entries: rotation * 10 + test * 2, then x and y.
     */
    public static int[] kickTable(Piece piece)
    {
        switch(piece.type)
        {
        case 0:
            return TetrisHelper.rightKickOffsets;

        case 3:
        case 7:
            return null;

        default:
            return TetrisHelper.leftKickOffsets;
        }
    }

    /** Kick offset along x for test (0-4) of a piece at a rotation. */
    public static int getKickX(int test, int rotation, Piece piece)
    {
        int table[] = kickTable(piece);
        return table != null ? table[(rotation & 3) * 10 + test * 2] : 0;
    }

    /** The lock that event queueing and the media channels share; made on first use. */
    public static Object getLock()
    {
        if(TetrisHelper.lock == null)
            TetrisHelper.lock = new Object();
        return TetrisHelper.lock;
    }

    /** The loaded resource of an id (see loadResource). */
    public static Asset getResourcePack(int id)
    {
        return loadResource(id);
    }

    /** Object index of a loaded resource (see findNode). */
    public static Object loadData(int index, Asset pack)
    {
        return findNode(pack, index);
    }

    /** Sum of a sprite's top and bottom margins. */
    public static short getMarginY(Sprite sprite)
    {
        if(sprite instanceof SpriteGroup)
            return (short)(((SpriteGroup)sprite).marginTop + ((SpriteGroup)sprite).marginBottom);
        return 0;
    }

    public static int getWidgetCount(WidgetGroup group)
    {
        return group.childCount();
    }

    /** Moves a widget group by a 16.16 fixed-point offset along x. */
    public static void applyOffset(int offset, WidgetGroup group)
    {
        group.x += (short)(offset >> 16);
    }

    public static int getChildCount(SpriteGroup group)
    {
        return group.childCount();
    }

    public static void setGroupVisible(boolean visible, SpriteGroup group)
    {
        group.visible = visible;
    }

    public static void setPartPalette(short palette[], BlockPart part)
    {
        part.palette = palette;
    }

    public static void setState(byte state, Block block)
    {
        block.state = state;
    }

    /** Puts a piece and each of its blocks into a state. */
    public static void setState(byte state, Piece piece)
    {
        piece.state = state;
        for(Block block = firstBlock(piece.blocks); block != null; block = block.next)
            block.state = state;

    }

    /** True while the piece (a block's owner) lies on the board. */
    public static boolean isPieceActive(Piece piece)
    {
        return piece != null && piece.active;
    }

    /** Back to rotation 0 with the blocks laid out for it. */
    public static void resetPiece(Piece piece)
    {
        piece.rotation = 0;
        piece.kickIndex = 0;
        piece.visited = false;
        GameData.refreshPiece(true, piece);
    }

    /** The value a setting source gives: its level speed for sources 1-15, else the source. */
    private static int computeSetting(int source)
    {
        if(source >= 1 && source <= 15)
            return getLevelDelay(source);
        return source;
    }

    /**
     * A template piece of a type for the field: its blocks get their four parts, in the
     * template's colour.
     */
    private static Piece createTemplate(byte type, Board field)
    {
        Piece piece = new Piece(type);
        piece.board = field;
        for(Block block = firstBlock(piece.blocks); block != null; block = block.next)
            block.sprite = makeBlockSprite(block);

        return piece;
    }

    /**
     * Moves a block from a row into another with a value: the cell of from is emptied, the
     * block takes its column in to, and its cell data becomes value.
     */
    private static void moveBlock(BoardRow from, Block block, int value, int shift, BoardRow to)
    {
        int col = block.column;
        if(from.cells[col] == block)
            clearCell(col, from);
        setCell(col, block, to);
        block.cellData = value;
        GameData.placeBlockSprite(block);
    }

    public static short[] makeSize(short width, short height)
    {
        return makePair(width, height);
    }

    public static void applySize(short size[], PieceView view)
    {
        view.setSize(size[0], size[1]);
    }

    public static void applyGroupSize(short size[], SpriteGroup group)
    {
        group.setSize(size[0], size[1]);
    }

    /** Stretches a view's container to the view and lays the piece out inside it. */
    private static void updateViewLayout(PieceView view)
    {
        ScrollArea container = view.container;
        if(container != null)
        {
            container.setSize(view.width, view.height);
            updateSliding(container);
        }
    }

    /** Shows the view's piece once its layout changed. */
    private static void refreshView(PieceView view)
    {
        if(view.piece != null)
            view.piece.visible = true;
        view.visible = true;
    }

    /** Refreshes a sprite's bounds after its frame changed. */
    private static void refreshBounds(AnimatedSprite sprite)
    {
        sprite.setSize(sprite.width, sprite.height);
    }

    /** Shows frame of the sprite's sheet. */
    public static void applyFrame(byte frame, AnimatedSprite sprite)
    {
        sprite.shownFrame = frame;
    }

    /** Board screen refresh: the board is redrawn and its queue shown again. */
    private static void updateBoardScreen(BoardScreen screen)
    {
        if(screen == null)
            return;
        screen.dirty = true;
        layoutBoard(screen);
    }

    /** Text index of a resource (a text id has bit 31 set). */
    public static ShortText makeText(int index, int resourceId)
    {
        return GameData.getText(loadResource(resourceId & 0x7fffffff), index);
    }

    /** A text key (an app property or text pack name). */
    public static ShortText resolveKey(String key)
    {
        return new ShortText(key);
    }

    /** The text a key names: its application property when set, else the key itself. */
    public static ShortText lookupResource(ShortText key)
    {
        ShortText value = getAppProperty(key);
        if(GameData.textEquals(resolveKey("NULL"), value))
            return key;
        return value;
    }

    /** Keeps the header shown above the more-games list. */
    public static void showHeader(ShortText header)
    {
        GameData.listHeader = header;
    }

    /** Entry index of the reader's objects, or null. */
    public static Object findEntry(int index, Record reader)
    {
        if(reader == null || reader.objects == null || index < 0 || index >= reader.objects.length)
            return null;
        return reader.objects[index];
    }

    /** MMAPI state of a clip's player, 0 with none. */
    public static int getClipState(MediaClip clip)
    {
        if(clip.player == null)
            return 0;
        return clip.player.getState();
    }

    /** A channel is busy while its player runs. */
    public static boolean isBusy(MediaChannel channel)
    {
        return channel.clip != null && getClipState(channel.clip) == javax.microedition.media.Player.STARTED;
    }

    /** A channel is active while it was started and not stopped. */
    public static boolean isActive(MediaChannel channel)
    {
        return channel.playing;
    }

    /** Makes and realizes the player of a clip; a failure leaves it null. */
    public static void loadClip(MediaClip clip)
    {
        try
        {
            clip.player = Manager.createPlayer(new ByteArrayInputStream(clip.data), clip.contentType);
            clip.player.realize();
        }
        catch(Exception e)
        {
            clip.player = null;
        }
    }

    /** Ends a mode of the mode-select screen: its panels are hidden. */
    public static void closeMode(ScreenMode mode)
    {
        mode.close();
    }

    /*
     * The loaders and text helpers TetrisHelper's generic nodes go through.
     */

    /**
     * The resource of an id as a node holder: slots[0] is a node whose items are the entry's
     * objects; counters[1] counts its users and counters[3] is the id.
     */
    public static Node findByIndex(int id)
    {
        Asset asset = loadResource(id);
        Node holder = new Node(0);
        holder.counters[3] = id;
        holder.counters[1] = 1;
        Node content = new Node(0);
        if(asset != null && asset.record != null)
            content.items = asset.record.objects;
        holder.slots[0] = content;
        return holder;
    }

    /** Text index of a node's items (an empty text when it is none). */
    public static ByteString getText(Node node, int index)
    {
        Object value = node.nextItem(index);
        if(value instanceof ByteString)
            return (ByteString)value;
        return new ByteString(new byte[] {
            0
        });
    }

    /** A single-byte text of a string (each char cut to a byte). */
    public static ByteString toByteString(String text)
    {
        byte bytes[] = new byte[text.length() + 1];
        for(int i = 0; i < text.length(); i++)
            bytes[i] = (byte)text.charAt(i);

        return new ByteString(bytes);
    }

    /** Lays a node's children out again. */
    public static void refreshNode(Node node)
    {
        node.doLayout();
    }

    /** True when a node type is the wanted one. */
    public static boolean isType(short type, short wanted)
    {
        return type == wanted;
    }

    /** The tile of a level: two per level, the second for a flagged list. */
    public static short pickTile(byte level, short flag)
    {
        return (short)(level * 2 + (flag == 0 ? 0 : 1));
    }
    // ---- from GameUtil.6 ----
    /*
     * Static helpers that hold the game's piece, board, resource-streaming, drawing, sound and
     * shutdown logic, working on objects passed in by the caller. Pieces are ChunkDecoder objects kept
     * in doubly linked chains whose head is a LayerChain, and each piece owns a list of SceneNode
     * cells walked through the parent field. Block-split resource files are read through a
     * BufferedStreamReader whose blockIndex, blockOffset and blockLength are shared by openStreamAt,
     * seekStream, readFullyBytes and closeQuietly, so a seek or read always leaves the reader
     * positioned for the next call. The other methods adjust actor, panel, animation and timer state
     * in place.
     */

    /**
     * Visits every piece in the active chain and every cell of each piece, activating the sprite
     * of cells whose index equals columnIndex and whose childCount reaches the threshold;
     * minHeight is raised to at least 20, so minHeight 5 gives threshold 20 and minHeight 25 stays
     * 25.
     */
    public static void flagLineCellsAt(int columnIndex, int minHeight, ActorState actor) {
        ChunkDecoder decoder = GameData.firstPiece(actor.playfield.activeChain);
        int threshold = minHeight < 20 ? 20 : minHeight;
        while (decoder != null) {
            for (SceneNode node = firstNode(decoder.stream); node != null; node = node.parent) {
                if (node.index == columnIndex && node.childCount >= threshold) {
                    setActive(true, node.sprite);
                }
            }
            decoder = decoder.next;
        }
    }

    /**
     * Maps a piece type to the ChunkDecoder layout number, for example type 0 gives 6 and type -2
     * gives 0. Only types -2 to 6 assign a piece, so callers pass one of those. The table is
     * chosen from the piece's variant before computeEdgeMask runs, so the mask is computed against
     * the table just chosen.
     */
    private static ChunkDecoder createDecoder(byte pieceType, Grid grid) {
        ChunkDecoder piece = null;
        switch (pieceType) {
            case -2:
                piece = new ChunkDecoder(grid, 0);
                break;
            case 0:
                piece = new ChunkDecoder(grid, 6);
                break;
            case 1:
                piece = new ChunkDecoder(grid, 3);
                break;
            case 2:
                piece = new ChunkDecoder(grid, 7);
                break;
            case 3:
                piece = new ChunkDecoder(grid, 8);
                break;
            case 4:
                piece = new ChunkDecoder(grid, 5);
                break;
            case 5:
                piece = new ChunkDecoder(grid, 2);
                break;
            case 6:
                piece = new ChunkDecoder(grid, 4);
                break;
        }
        piece.table = (GameData.pieceVariant(piece) != 0) ? GameData.alternateTable : GameData.defaultTable;
        computeEdgeMask(piece);
        return piece;
    }

    /**
     * Caches the board's background and cell styles on the actor, then re-places every settled
     * piece whose mode is -1 as type 3 under the matching style cell.
     */
    private static void attachBoard(BoardScene scene, ActorState actor) {
        actor.scene = scene;
        actor.sceneBackground = actor.scene.background;
        actor.cellStyles = actor.scene.cells;
        
        GridCell[] gridCells = actor.cellStyles;
        ChunkDecoder piece = GameData.firstPiece(actor.playfield.settledChain);
        
        while (piece != null) {
            if (piece.mode == -1) {
                placeBlock(piece, (byte) 3, gridCells);
            }
            piece = piece.next;
        }
    }

    /**
     * Uses the low 15 bits of recordId as the slot in both links and entries. The entry is
     * released only when the low 16 bits of the derived parent value are zero, its data is present
     * and the low 14 bits of its flags are zero. Children are handled recursively, and
     * links[index] is overwritten with parent only after they are done.
     */
    public static void skipRecord(int recordId, Table table) {
        int index = GameData.extractBits(recordId, 32767, 0);
        int parent = getNibbleOf(table.links[index], -1, 65535, 0);
        int parentLow = GameData.extractBits(parent, 65535, 0);

        if (parentLow == 0) {
            int slot = GameData.extractBits(recordId, 32767, 0);
            Asset entry = table.entries[slot];
            if (entry != null && entry.record != null && TetrisHelper.extractBits(entry.flags, 16383, 0) == 0) {
                GameData.releaseEntry(entry);
                table.entries[slot] = null;
            }
        }

        // Each call gets its own 12-slot buffer because the recursive calls below would otherwise
        // overwrite ids that this level has not visited yet.
        int[] childIds = new int[12];
        int count = GameData.collectChildren(recordId, childIds, table);

        for (int i = 0; i < count; i++) {
            skipRecord(childIds[i], table);
        }

        table.links[index] = parent;
    }

    /**
     * Sets the length of block index and resets blockOffset to 0, then opens the block as a
     * resource named from namePrefix and the index. With totalSize 1000 and blockSize 300, blocks
     * is 3, so indexes 0 to 2 get 300 and index 3 gets the remainder of 100.
     */
    public static void openStreamAt(int index, BufferedStreamReader reader) {
        int size = reader.totalSize;
        int blockSize = reader.blockSize;
        if (blockSize > 0) {
            int blocks = size / blockSize;
            reader.blockLength = (index < blocks) ? blockSize : (size - blocks * blockSize);
        }
        reader.blockOffset = 0;

        ShortText path = GameData.joinText(new ShortText(index).chars, reader.namePrefix);
        
        int pathLength = GameData.textLength(path.chars);
        String filePath = GameData.textToString(path, 0, pathLength);
        InputStream input = reader.getClass().getResourceAsStream(filePath);
        reader.input = input;

        // A missing resource leaves input null, so a later read or skip on this reader has no
        // stream.
        if (input == null) {
            reader.input = null;
        }
    }

    /**
     * Releases the piece first, then splices it out of the chain. When it has no previous piece it
     * was the head, so the chain head moves to its successor.
     */
    public static void unlinkDecoder(ChunkDecoder decoder, LayerChain chain) {
        if (decoder == null) {
            return;
        }
        GameData.releasePiece(decoder);
        if (decoder != null) {
            ChunkDecoder previous = decoder.previous;
            ChunkDecoder next = decoder.next;
            if (next != null) {
                next.previous = previous;
            }
            if (previous != null) {
                previous.next = next;
            } else {
                chain.head = next;
            }
        }
    }

    /**
     * Sets every cell of the piece to type 0. The first node keeps the offsets initPiece gave it,
     * and the other three sit at (1,0), (2,0) and (-1,0) from it, so all four cells lie in one
     * row.
     */
    public static void placePiece(Grid grid, int index, ChunkDecoder piece) {
        GameData.initPiece(grid, index, piece);
        SceneNode node = firstNode(piece.stream);
        setCellType((byte) 0, node);
        node = node.parent;
        setCellType((byte) 0, node);
        node.offsetX = 1;
        node.offsetY = 0;
        node = node.parent;
        setCellType((byte) 0, node);
        node.offsetX = 2;
        node.offsetY = 0;
        node = node.parent;
        setCellType((byte) 0, node);
        node.offsetX = -1;
        node.offsetY = 0;
    }

    /**
     * Same pattern as placePiece, using type 4 and offsets (0,-1), (-1,0) and (1,-1) for the three
     * cells after the first.
     */
    public static void placePieceB(Grid grid, int index, ChunkDecoder piece) {
        GameData.initPiece(grid, index, piece);
        SceneNode node = firstNode(piece.stream);
        setCellType((byte) 4, node);
        node = node.parent;
        setCellType((byte) 4, node);
        node.offsetX = 0;
        node.offsetY = -1;
        node = node.parent;
        setCellType((byte) 4, node);
        node.offsetX = -1;
        node.offsetY = 0;
        node = node.parent;
        setCellType((byte) 4, node);
        node.offsetX = 1;
        node.offsetY = -1;
    }

    /**
     * Same pattern as placePiece, using type 1 and offsets (-1,0), (1,0) and (-1,-1) for the three
     * cells after the first.
     */
    public static void placePieceC(Grid grid, int index, ChunkDecoder piece) {
        GameData.initPiece(grid, index, piece);
        SceneNode node = firstNode(piece.stream);
        setCellType((byte) 1, node);
        node = node.parent;
        setCellType((byte) 1, node);
        node.offsetX = -1;
        node.offsetY = 0;
        node = node.parent;
        setCellType((byte) 1, node);
        node.offsetX = 1;
        node.offsetY = 0;
        node = node.parent;
        setCellType((byte) 1, node);
        node.offsetX = -1;
        node.offsetY = -1;
    }

    /**
     * Fixed translation from entry kind to a byte code. Kind 4 and any kind not listed fall to the
     * default of 2.
     */
    public static byte mapKindToByte(SlotEntry entry) {
        switch (entry.kind) {
            case 0:
                return 10;
            case 1:
                return 9;
            case 2:
                return 4;
            case 3:
                return 0;
            case 5:
                return 6;
            case 6:
                return 5;
            case 7:
                return 1;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Splits position into a block index and an offset inside that block; blockSize must be
     * nonzero. With size 1000, blockSize 300 and position 650 this gives block 2 and offset 50. A
     * position at or past the end clamps to the end of the last block, which here is block 3 at
     * offset 100.
     */
    public static void seekStream(int position, BufferedStreamReader reader) {
        int size = reader.totalSize;
        int blockSize = reader.blockSize;
        int remaining;
        int block;
        if (position >= size) {
            block = (size - 1) / blockSize;
            remaining = size - block * blockSize;
        } else {
            block = position / blockSize;
            remaining = position % blockSize;
        }
        // A stream can only skip forward, so a different block or a target behind the current
        // offset forces a reopen from the block start. Otherwise only the distance past
        // blockOffset is skipped.
        if (block != reader.blockIndex || remaining < reader.blockOffset) {
            reader.blockIndex = block;
            closeQuietly(reader);
            openStreamAt(reader.blockIndex, reader);
        } else {
            remaining -= reader.blockOffset;
        }
        int totalSkipped = 0;
        int result = -1;
        try {
            // skip may move fewer bytes than asked, so it loops until the target is reached or a
            // call skips nothing.
            while (totalSkipped < remaining && result != 0) {
                result = (int) reader.input.skip(remaining - totalSkipped);
                totalSkipped += result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reader.blockOffset += totalSkipped;
    }

    /**
     * Does nothing when both the animation and the frame are already set. Animation id 7 hides the
     * first child animation state and leaves its frame unchanged. Any nonzero frameIndex sets the
     * body flag.
     */
    public static void setAnimation(int animationId, int frameIndex, Shape shape) {
        if (shape.body.frame == frameIndex && shape.animation == animationId) {
            return;
        }
        AnimationState state = (AnimationState)GameData.childAt(0, shape.body);
        setActive(animationId != 7, state);
        if (animationId != 7) {
            setFrame(animationId, state);
        }
        shape.animation = animationId;
        boolean flag = (frameIndex != 0);
        GameData.applyFlag(flag, shape.body);
        updateFlag(flag, shape.body);
        shape.body.frame = (byte)frameIndex;
    }

    /**
     * A cell counts as free only if it is not marked in the actor's occupied rows (indexed from
     * rowOffset) and none of its in-bounds neighbours on the 10-by-40 playfield is blocked.
     */
    private static boolean isFreeCell(int x, int y, ActorState actor) {
        boolean result = true;
        if (actor.occupied[y - actor.rowOffset][x] || x + 1 < 10 && isBlocked(x + 1, y, actor.playfield)
                || x - 1 >= 0 && isBlocked(x - 1, y, actor.playfield)
                || y + 1 < 40 && isBlocked(x, y + 1, actor.playfield)
                || y - 1 >= 0 && isBlocked(x, y - 1, actor.playfield)) {
            result = false;
        }
        return result;
    }

    /**
     * Moves the node to the target column at its level, then checks whether its shape could shift
     * back by (-dx, -dy). If it could, the column one level against the horizontal direction is
     * marked -1 in the source column; a purely vertical move marks the same level.
     */
    private static void moveColumn(Column from, SceneNode moving, int dx, int dy, Column to) {
        int level = moving.index;
        setLevelOf(level, moving, to);
        
        boolean canMove = GameData.canShift(moving.height, -dx, -dy, moving.shape);
        if (canMove) {
            int target = level;
            if (dx != 0) {
                target = (dx > 0 ? level - 1 : level + 1);
            }
            GameData.markColumn(target, (byte)-1, from);
        }
    }

    /**
     * Clips the rectangle to the clip area and fills the overlap. With clipX 10 and clipWidth 100
     * (right edge 110) and a rectangle at x 100 with width 30 (right edge 130), the fill runs from
     * x 100 to 110, 10 pixels wide.
     */
    public static void fillClippedRect(short x, short y, short width, short height, Level clip) {
        int rightLimit = clip.clipX + clip.clipWidth;
        int rectRight = x + width;
        int bottomLimit = clip.clipY + clip.clipHeight;
        int rectBottom = y + height;
        
        int finalX = clip.clipX > x ? clip.clipX : x;
        int finalY = clip.clipY > y ? clip.clipY : y;
        int finalRight = rightLimit < rectRight ? rightLimit : rectRight;
        int finalBottom = bottomLimit < rectBottom ? bottomLimit : rectBottom;
        
        clip.graphics.setClip(finalX, finalY, (short)(finalRight - finalX), (short)(finalBottom - finalY));
        clip.graphics.fillRect(finalX, finalY, (short)(finalRight - finalX), (short)(finalBottom - finalY));
    }

    /**
     * Pushes the new piece at the head of the chain, so the chain holds pieces newest first.
     */
    public static ChunkDecoder addDecoder(byte pieceType, Grid grid, LayerChain chain) {
        ChunkDecoder piece = createDecoder(pieceType, grid);
        piece.previous = null;
        ChunkDecoder head = chain.head;
        if (head != null) {
            piece.next = head;
            head.previous = piece;
        } else {
            piece.next = null;
        }
        chain.head = piece;
        return piece;
    }

    /**
     * setPaused(false) is applied with the paused flag saved and then restored, so the actor's
     * pause state passes through unpaused before it is applied again below after the counters and
     * input are reset.
     */
    private static void resetActor(ActorState actor) {
        setCellType((byte) 3, actor.previewCell);
        boolean wasPaused = actor.paused;
        setPaused(false, actor);
        actor.paused = wasPaused;
        actor.fallCounter = 0;
        actor.restarted = true;
        actor.input.pressed[3] = false;
        setPaused(actor.paused, actor);
        releaseIfPresent(actor);
    }

    // Reads across block files, opening the next block whenever the current one is used up.
    public static int readFullyBytes(byte[] buffer, int offset, int length, BufferedStreamReader reader) {
        // Keeps looping until length bytes have been handled, so it may open several consecutive
        // blocks.
        int remaining = length;
        do {
            int availableInBlock = reader.blockLength - reader.blockOffset;
            if (availableInBlock <= 0) {
                closeQuietly(reader);
                reader.blockIndex++;
                openStreamAt(reader.blockIndex, reader);
                availableInBlock = reader.blockLength;
            }
            int toRead = (remaining < availableInBlock) ? remaining : availableInBlock;
            try {
                int totalRead = 0;
                do {
                    // The destination index is offset plus bytes already copied in earlier blocks,
                    // (length - remaining), plus bytes copied in this block.
                    int n = reader.input.read(buffer, (offset + length) - remaining + totalRead, toRead - totalRead);
                    totalRead += n;
                    if (totalRead == toRead) break;
                } while (totalRead >= 0);

                // A short read raises an exception that the catch below swallows. The offsets
                // still advance by toRead and the method always returns length.
                if (totalRead != toRead) {
                    throw new IOException();
                }
            } catch (Exception ignored) {
            }

            reader.blockOffset += toRead;
            remaining -= toRead;
            if (remaining <= 0) break;
        } while (true);

        return length;
    }

    /**
     * Calls buildColor only when one of the three components differs, so setting the same colour
     * twice does no rebuild.
     */
    public static void setColorIfChanged(short[] color, ColorSprite sprite) {
        boolean sameColor = sprite.rgb[0] == color[0] && sprite.rgb[1] == color[1] && sprite.rgb[2] == color[2];
        if (!sameColor) {
            sprite.rgb[0] = color[0];
            sprite.rgb[1] = color[1];
            sprite.rgb[2] = color[2];
            buildColor(sprite);
        }
    }

    // Splits 69 pixels into bucketCount segments; the first segments take the leftover pixels.
    private static void buildWidths(int bucketCount, SplitPanel panel) {
        // offsets holds bucketCount + 1 cumulative boundaries starting at 0, and each entry adds
        // one segment width to the one before it. bucketCount must be nonzero.
        panel.segmentCount = bucketCount;
        int baseWidth = 69 / bucketCount;
        int extra = 69 - baseWidth * bucketCount;
        panel.offsets = new short[bucketCount + 1];
        panel.offsets[0] = 0;
        
        for (int i = 1; i < panel.offsets.length; i++) {
            panel.offsets[i] = panel.offsets[i - 1];
            panel.offsets[i] += baseWidth;
            panel.offsets[i] += (i <= extra ? 1 : 0);
        }
        GameData.refreshLayout(panel);
    }

    /**
     * Attaches the first child cell as the container, moves the text box into it and sets the
     * text, then sizes the cell.
     */
    public static void setPieceState(PieceState piece, ShortText text) {
        GridCell cell = (GridCell)GameData.childAt(0, (GridCell)piece);
        short origWidth = piece.width;
        short origHeight = piece.height;
        int finalHeight = origHeight;

        piece.body = cell;
        TextBox box = (TextBox)GameData.componentAt(0, piece);

        GameData.attachBox(cell, box);
        GameData.setBoxText(text, box);

        // Cut the height down to whole text lines when the text does not fit.
        short lineHeight = (short)GameData.fontHeight(box.font);
        // For example, with a height of 50 and a font 12 high, only 4 lines fit; if the text has 5
        // lines, the height becomes 48.
        if (box.lineCount > origHeight / lineHeight) {
            finalHeight = lineHeight * (origHeight / lineHeight);
        }
        GameData.setSize(origWidth, (short)finalHeight, (Drawable)cell);
        updateValueCache(piece);
    }

    /**
     * Visibility is changed only where it differs from activate. A refresh is requested only when
     * the resource holds at least one item.
     */
    public static void setNamedFlags(boolean activate, Named named) {
        Resources res = (Resources)getObject(3, named.attributes);
        if (res.visible != activate) {
            setActive(activate, res);
        }
        if (named.icon.visible != activate) {
            setActive(activate, named.icon);
        }
        if (res.count > 0) {
            refreshView(0, false, false, true, res);
        }
    }

    /**
     * Fills the seven-slot bag with 0 to 6, then swaps each slot with a randomly chosen one. The
     * outer loop runs one pass, and start only offsets later passes.
     */
    public static void shuffleBag(ByteQueue queue) {
        int start = 0;
        for (int i = 0; i < 7; i++) {
            queue.bag[i] = (byte)(i % 7);
        }
        for (int pass = 0; pass < 1; pass++) {
            for (int i = 0; i < 7; i++) {
                int swapIndex = start + randomInRange(0, 6);
                byte temp = queue.bag[start + i];
                queue.bag[start + i] = queue.bag[swapIndex];
                queue.bag[swapIndex] = temp;
            }
            start += 7;
        }
    }

    /**
     * Marks the ghost piece with mode -1 and detaches each of its sprites before dropping the
     * reference, so none of its cells stay drawn.
     */
    public static void releaseIfPresent(ActorState actor) {
        if (actor.ghostPiece != null) {
            ChunkDecoder decoder = actor.ghostPiece;
            decoder.mode = -1;
            SceneNode node = firstNode(decoder.stream);
            while (node != null) {
                GameData.setParent((GridCell)null, (Drawable)node.sprite);
                node = node.parent;
            }
            actor.ghostPiece = null;
        }
    }

    /**
     * Writes the record back only when it is dirty. The first four bytes are left out of the
     * checksum, and position is reset to 0 before storeChecksum is called. data and store are
     * cleared in every case.
     */
    private static void finishStreamRead(RecordBuffer record) {
        if (record.dirty != 0) {
            int crcLength = record.length - 4;
            int crc = (int)crc32(record.data, 4, crcLength);
            record.position = 0;
            GameData.storeChecksum(crc, record);
            GameData.saveRecord(record.store, record.data, record.length, true);
        }
        record.data = null;
        record.store = null;
    }

    /**
     * Draws the left and right frames at their own widths and stretches the middle frame over the
     * rest. With item width 100, left width 10 and right width 12, the middle frame starts at x +
     * 10 and is 78 wide, and the right frame starts at x + 88.
     */
    public static void drawTripleRow(Level ctx, int leftId, int middleId, int rightId, Item item) {
        SpriteSheet sheet = item.frames;
        short leftWidth = GameData.frameWidth(leftId, sheet);
        short rightWidth = GameData.frameWidth(rightId, sheet);
        int sideWidths = leftWidth + rightWidth;
        short middleX = (short)(leftWidth + item.x);
        short middleWidth = (short)(item.width - sideWidths);
        short rightX = (short)(middleX + middleWidth);

        drawGlyphsAt(leftId, ctx, item.x, item.y, (short)0, (short)0, false, false, sheet);
        drawGlyphsAt(middleId, ctx, middleX, item.y, middleWidth, item.height, true, false, sheet);
        drawGlyphsAt(rightId, ctx, rightX, item.y, (short)0, (short)0, false, false, sheet);
    }

    // CRC-32 (polynomial 0xEDB88320) over data[offset, offset + length).
    public static long crc32(byte[] data, int offset, int length) {
        // The lookup table is rebuilt on every call. Working in long keeps the right shifts from
        // pulling sign bits into the low 32 bits.
        long[] table = new long[256];
        
        for (int i = 0; i < 256; i++) {
            long value = i;
            for (int j = 0; j < 8; j++) {
                if ((value & 1) != 0) {
                    value = 0xEDB88320L ^ (value >> 1);
                } else {
                    value >>= 1;
                }
            }
            table[i] = value;
        }
        
        // Uses the standard all-ones start value and a final inversion, so an empty range returns
        // 0.
        long state = 0xFFFFFFFFL;
        for (int i = offset; i < offset + length; i++) {
            int index = (int)((state ^ data[i]) & 0xFF);
            state = table[index] ^ (state >> 8);
        }
        
        return state ^ 0xFFFFFFFFL;
    }

    /**
     * Picks a two-letter code from the low 12 bits of locale, with any unlisted value falling back
     * to English. It returns the index of the first language entry whose first two characters
     * match, or -1 when none does.
     */
    public static int detectLanguage(short locale) {
        ShortText langBase = null;
        
        switch (locale & 0xFFF) {
            case 7:
                langBase = makeText("cs");
                break;
            case 28:
                langBase = makeText("pl");
                break;
            case 31:
                langBase = makeText("ru");
                break;
            case 38:
                langBase = makeText("tr");
                break;
            default:
                langBase = makeText("en");
                break;
        }
        
        ShortText searchCopy = new ShortText(langBase);
        for (int i = 0; i < GameData.langCodes.length; i++) {
            ShortText searchTerm = makeText(GameData.langCodes[i]);
            searchTerm = GameData.subText(0, 2, searchTerm);
            if (GameData.textEquals(searchTerm, searchCopy)) {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * Sets the piece mode to pieceType, which also selects the style cell, then reparents and
     * refreshes each cell, so pieceType must be a valid index into cells.
     */
    public static void placeBlock(ChunkDecoder piece, byte pieceType, GridCell[] cells) {
        piece.mode = pieceType;
        SceneNode node = firstNode(piece.stream);
        while (node != null) {
            GameData.setParent(cells[pieceType], (Drawable)node.sprite);
            GameData.refreshNode(node);
            node = node.parent;
        }
    }

    /**
     * Sets exiting and stops music, then closes channel 0's player while holding the same
     * sound-manager lock used by createAndRealize. If requested, it opens the exit URL, ignoring
     * any failure, and then tells the platform the MIDlet is destroyed.
     */
    public static void quitGame(tetrisrevolution gameInstance) {
        gameInstance.exiting = true;
        GameData.music.stop();
        AudioMixer mixer = getMixer();
        
        synchronized (getSoundManager()) {
            for (int i = 0; i < 1; i++) {
                closePlayer(mixer.channels[i].track);
            }
        }
        
        System.gc();
        if (gameInstance.openUrlOnExit) {
            try {
                ((MIDlet)gameInstance).platformRequest(gameInstance.exitUrl);
            } catch (Exception ignored) {
            }
        }
        ((MIDlet)gameInstance).notifyDestroyed();
    }

    // Entries are stored either as whole shorts or as two bytes packed into each short.
    public static void decodeTable(int pieceType, int[] output, int offset, short[] tableData) {
        // Header layout: [0] step, [1] rowCount and [2] columnCount. Entry data begins at word 7 +
        // step, and each entry covers columnCount * rowCount units.
        int step = tableData[0];
        int columnCount = tableData[2];
        int rowCount = tableData[1];
        
        int dataStart = 7 + step;
        int currentIndex = GameData.entryIndex(pieceType, tableData) * columnCount * rowCount;
        
        if (columnCount > 1) {
            currentIndex = (currentIndex >> 1) + dataStart;
        }
        
        for (int i = 0; i < rowCount; i++) {
            short value;
            if (columnCount == 2) {
                value = tableData[currentIndex];
            } else {
                // Even byte indexes take the high byte of a word and odd ones the low byte, and
                // the cast sign-extends. With columnCount 1, rowCount 3 and entry 2, indexes 6, 7
                // and 8 read the high and low bytes of data word 3 and then the high byte of word
                // 4.
                int shift = (~currentIndex & 1) << 3;
                int wordIndex = dataStart + (currentIndex >> 1);
                value = (byte)(tableData[wordIndex] >> shift);
            }
            
            currentIndex++;
            output[i + offset] = value;
        }
    }

    /**
     * Overlay and shadow are moved under the container before being detached and disposed. The
     * canvas is removed from its parent before the container is released, and each reference is
     * set to null once handled.
     */
    public static void releaseCanvas(DrawContext canvas) {
        if (canvas.overlay != null) {
            GameData.setParent(canvas.container, canvas.overlay);
            GameData.detach(canvas.overlay);
            GameData.dispose(canvas.overlay);
            canvas.overlay = null;
        }
        if (canvas.shadow != null) {
            GameData.setParent(canvas.container, canvas.shadow);
            GameData.detach(canvas.shadow);
            GameData.dispose(canvas.shadow);
            canvas.shadow = null;
        }
        GameData.setParent((GridCell)null, (Drawable)canvas);
        if (canvas.container != null) {
            canvas.owner = null;
            GameData.setParent((GridCell)null, (Drawable)canvas.container);
            canvas.container = null;
        }
        if (canvas.buffer != null) {
            GameData.detach(canvas.buffer);
            canvas.buffer = null;
        }
    }

    /**
     * Drops every reference the actor holds. Input arrays are cleared before input itself so that
     * other holders of the input object also lose them.
     */
    public static void clearActor(ActorState actor) {
        actor.playfield = null;
        actor.hud = null;
        actor.scorePanel = null;
        actor.levelPanel = null;
        
        if (actor.input != null) {
            actor.input.keyMap = null;
            actor.input.repeatTimers = null;
            actor.input.pressed = null;
            actor.input = null;
        }
        
        if (actor.linesPanel != null) {
            actor.linesPanel = null;
        }

        actor.nextPanel = null;
        actor.holdPanel = null;
        actor.pausePanel = null;
        actor.rootView = null;
        actor.effects = null;
        actor.particles = null;
        actor.messages = null;
        actor.font = null;
        actor.background = null;
        actor.tiles = null;
        actor.sounds = null;
        actor.previewCell = null;
    }

    /**
     * Updates the label only when the level changes. The warning is shown while the level is below
     * the display's threshold.
     */
    public static void updateLevelCheck(LevelDisplay display) {
        int currentLevel = display.source.stats.level;
        if (currentLevel != display.shownLevel) {
            display.shownLevel = currentLevel;
            GameData.setBoxText(new ShortText(currentLevel), display.label);
            setActive(currentLevel < display.threshold, display.warning);
        }
    }

    public static short[] copyOfFour(short[] input) {
        short[] result = new short[4];
        result[0] = input[0];
        result[1] = input[1];
        result[2] = input[2];
        result[3] = input[3];
        return result;
    }

    /**
     * With a nonzero offsetMode, bounds[4..7] are added to bounds[0..3] element by element;
     * otherwise the first four values are used as they are.
     */
    public static short[] combinePair(Property property) {
        int[] bounds = property.values;
        
        if (property.relative != 0) {
            return GameData.rect((short)(bounds[0] + bounds[4]), (short)(bounds[1] + bounds[5]), (short)(bounds[2] + bounds[6]), (short)(bounds[3] + bounds[7]));
        } else {
            return GameData.rect((short)bounds[0], (short)bounds[1], (short)bounds[2], (short)bounds[3]);
        }
    }

    /**
     * Creates and realizes the player under the sound-manager lock. Any failure closes a partly
     * created player and leaves player null, so the result reports whether a usable player exists.
     */
    public static boolean createAndRealize(MediaSource resource) {
        try {
            synchronized (getSoundManager()) {
                resource.player = Manager.createPlayer(new ByteArrayInputStream(resource.data.bytes), resource.contentType);
                resource.player.realize();
            }
        } catch (Throwable error) {
            if (resource.player != null) {
                resource.player.close();
            }
            resource.player = null;
        }
        
        return resource.player != null;
    }

    public static void setFrame(int frameIndex, AnimationState state) {
        Frame frameInfo = state.frames;
        if (frameInfo != null) {
            // Each frame uses eight entries of the frame data, so 40 entries make 5 frames, and a
            // frameIndex of 7 wraps to frame 2.
            int frameCount = frameInfo.data.length >> 3;
            int index = frameIndex % frameCount;
            state.frameIndex = index;
            short frameX = GameData.frameWidth(index, frameInfo);
            short frameY = frameHeight(index, frameInfo);
            
            // Fixed dimensions override the frame's own size, so only the free axis follows the
            // frame.
            if (state.fixedWidth) {
                frameX = state.width;
            }
            if (state.fixedHeight) {
                frameY = state.height;
            }
            
            GameData.setSize(frameX, frameY, state);
        }
    }

    /**
     * Uses the fast interval while fast fall is on. Outside mode 3 the rate never drops below 30,
     * so an interval of 20 becomes 30.
     */
    public static int effectiveRate(ActorState actor) {
        int rate = actor.fastFall ? actor.fastInterval : actor.fallInterval;
        if (actor.mode != 3 && rate < 30) {
            rate = 30;
        }
        return rate;
    }

    /**
     * Reads two values in order from the parameters, first the cell and then its index, so the
     * order of the getObject calls matters.
     */
    private static Pair makePairItem(Record params, Settings extra) {
        Cell cell = (Cell)getObject(-1, params);
        int index = (Integer)getObject(-1, params);
        
        Pair item = new Pair();
        item.cell = cell;
        item.value = index;
        return item;
    }

    /**
     * An actor in mode 7 gets style 2 after a restart and 7 otherwise, and any other mode gets 4.
     * The style is applied in slot 19 and the needsStyle flag is cleared.
     */
    private static void updateDecoderMode(ChunkDecoder decoder) {
        ActorState actor = decoder.owner.state;
        int newMode = 4;
        
        if (actor.mode != 7) {
            newMode = 4;
        } else {
            newMode = actor.restarted ? 2 : 7;
        }
        
        GameData.applyStyle(newMode, 19, decoder);
        decoder.needsStyle = false;
    }

    /**
     * A pending timer has its time adjusted once, and only when the current game's timing kind is
     * 1. elapsed and the slot are reset on every call.
     */
    public static void updateTimer(TimerState timer) {
        if (timer.pending) {
            Extra extra = ((GameMain)GameData.engine.current).world.config.timing;
            
            if (extra.kind == 1) {
                timer.time = GameData.adjustTime(timer.time, extra);
            }
            timer.pending = false;
        }
        
        timer.elapsed = 0;
        GameData.resetSlot(timer.slot);
    }

    /**
     * The current game is prepared for the switch before the pair is stored and the transition
     * target is shown.
     */
    public static void swapItems(Panel first, Panel second, Transition transition) {
        ((GameMain)GameData.engine.current).prepareSwitch();
        transition.first = first;
        transition.second = second;
        transition.pending = null;
        ((GameMain)GameData.engine.current).world.screens.show(transition.target);
    }

    /**
     * Prints only in debug mode, reusing one shared buffer. Levels 1 to 4 get a one-letter prefix,
     * and other levels print the message with no prefix.
     */
    public static void log(String message, int level) {
        if (!GameData.debugEnabled) {
            return;
        }

        if (GameData.logBuffer == null) {
            GameData.logBuffer = new StringBuffer();
        }

        GameData.logBuffer.setLength(0);
        switch (level) {
            case 1:
                GameData.logBuffer.append("I:");
                break;
            case 2:
                GameData.logBuffer.append("S:");
                break;
            case 3:
                GameData.logBuffer.append("W:");
                break;
            case 4:
                GameData.logBuffer.append("E:");
                break;
        }

        GameData.logBuffer.append(message);
        System.out.println(GameData.logBuffer.toString());
    }

    /**
     * Cell types 5 and 6 are set only when slot 5 of the parts is present.
     */
    private static void releaseLayer(SplitPanel layer) {
        GameData.resetSlot((Slot)layer);
        
        if (layer.content != null) {
            GameData.setParent((GridCell)null, layer.content);
        }
        
        if (layer.parts.slots[5] != null) {
            setCellType((byte)5, layer.parts);
            setCellType((byte)6, layer.parts);
        }
    }

    /**
     * Has no effect without a current piece. Entering fast fall divides fallCounter by 14, so 28
     * becomes 2. Leaving it multiplies by 14 and caps the result at fallInterval, so progress
     * toward the next drop carries over between the two speeds.
     */
    private static void setPlaying(boolean fast, ActorState actor) {
        if (actor.currentPiece == null) {
            return;
        }
        
        boolean wasFast = actor.fastFall;
        
        if (fast && !wasFast) {
            actor.fallCounter /= 14;
        } else if (!fast && wasFast) {
            actor.fallCounter *= 14;
            if (actor.fallCounter > actor.fallInterval) {
                actor.fallCounter = actor.fallInterval;
            }
        }
        
        actor.fastFall = fast;
    }


    /** First cell of a piece's grid; the others follow through SceneNode.parent. */
    public static SceneNode firstNode(Grid grid) {
        return grid.nodes;
    }

    /**
     * Keeps in each cell's flags the sides that face no other cell of the same piece (bit 0 left,
     * 1 right, 2 top, 3 bottom), so the piece's outline can be drawn around it.
     */
    private static void computeEdgeMask(ChunkDecoder piece) {
        for (SceneNode node = firstNode(piece.stream); node != null; node = node.parent) {
            int mask = 15;
            for (SceneNode other = firstNode(piece.stream); other != null; other = other.parent) {
                int dx = other.offsetX - node.offsetX;
                int dy = other.offsetY - node.offsetY;
                if (dy == 0 && dx == -1) {
                    mask &= ~1;
                } else if (dy == 0 && dx == 1) {
                    mask &= ~2;
                } else if (dx == 0 && dy == -1) {
                    mask &= ~4;
                } else if (dx == 0 && dy == 1) {
                    mask &= ~8;
                }
            }
            node.flags = (byte) mask;
        }
    }

    /** True when the playfield's board has a block at column x of row y. */
    private static boolean isBlocked(int x, int y, World playfield) {
        return isSetAt(x, y, playfield.state.grid);
    }

    /** Puts the node into slot level of the column and marks the slot used. */
    private static void setLevelOf(int level, SceneNode node, Column column) {
        column.nodes[level] = node;
        column.mask |= 1 << level;
        node.index = level;
    }

    /** Pauses or resumes the mode state; its pause panel shows while it is paused. */
    private static void setPaused(boolean paused, ActorState actor) {
        actor.paused = paused;
        if (actor.pausePanel != null) {
            setActive(paused, actor.pausePanel);
        }
    }

    /** Frame index's height: the fourth of its eight shorts. */
    public static short frameHeight(int index, Frame frame) {
        return frame.data[(index << 3) + 3];
    }

    /** Keeps the looping track's task on the app's schedule, so the notes go on. */
    public static void updateTurn(ToneGenerator generator) {
        GameData.holder.game.scheduler.add(generator.task);
    }

    /** The piece's layer is drawn again from its new text and size (its cached drawing is stale). */
    private static void updateValueCache(PieceState piece) {
        piece.repaint();
    }

    /** The colour box is drawn again in its new colour. */
    private static void buildColor(ColorSprite sprite) {
        sprite.refresh();
    }

    /**
     * Draws frame id of the sheet at (x, y) plus the frame's draw offset. With tiled, the frame is
     * repeated over a width by height area from there, the last copies cut off at its edges; with
     * mirrored, it is drawn mirrored.
     */
    private static void drawGlyphsAt(int id, Level target, short x, short y, short width, short height, boolean tiled, boolean mirrored, SpriteSheet sheet) {
        short[] frames = sheet.frames;
        int base = id << 3;
        int frameWidth = frames[base + 2];
        int frameHeight = frames[base + 3];
        if (sheet.image == null || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        int drawX = x + frames[base + 4] + target.offsetX;
        int drawY = y + frames[base + 5] + target.offsetY;
        int transform = mirrored ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : javax.microedition.lcdui.game.Sprite.TRANS_NONE;
        int anchor = javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT;
        javax.microedition.lcdui.Graphics g = target.graphics;
        if (!tiled) {
            g.drawRegion(sheet.image, frames[base], frames[base + 1], frameWidth, frameHeight, transform, drawX, drawY, anchor);
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(drawX, drawY, width, height);
        for (int top = 0; top < height; top += frameHeight) {
            for (int left = 0; left < width; left += frameWidth) {
                g.drawRegion(sheet.image, frames[base], frames[base + 1], frameWidth, frameHeight, transform, drawX + left, drawY + top, anchor);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // ---- other names callers use for the helpers of this class ----

    public static void loadIndexedChunk(Grid grid, int index, ChunkDecoder piece) {
        placePieceC(grid, index, piece);
    }

    public static void loadRunChunk(Grid grid, int index, ChunkDecoder piece) {
        placePieceB(grid, index, piece);
    }

    public static void loadLinkedChunk(Grid grid, int index, ChunkDecoder piece) {
        placePiece(grid, index, piece);
    }

    /** Reads a sprite's drawable part (readPosition) from its entry. */
    public static void attachState(Record record, Sprite sprite) {
        readPosition(record, sprite);
    }

    /** Adds delta to the bit field mask (shifted by shift) of value (computeOffset). */
    public static int getNibbleOf(int value, int delta, int mask, int shift) {
        return computeOffset(value, delta, mask, shift);
    }

    public static ShortText makeText(String text) {
        return fromString(text);
    }

    /** The sound manager: the one audio mixer, whose object is the audio lock. */
    public static AudioMixer getSoundManager() {
        return getMixer();
    }

    /** Redraws a drawable whose flag changed to flag (updateFlag(Drawable)). */
    public static void updateFlag(boolean flag, Drawable drawable) {
        updateFlag(drawable);
    }

    /** Selects item index of the list (selectItem). */
    public static void refreshView(int index, boolean focus, boolean emphasize, boolean repaint, Resources list) {
        selectItem(index, focus, emphasize, repaint, list);
    }
    // ---- from GameUtil.7 ----
    /*
     * Static helpers for a falling-block game built on MIDP: board timing and landing rules, layer and
     * sprite bookkeeping with per-slot bit masks, text built from zero-terminated short arrays and
     * 8-short glyph metric records, audio queries, and a linked event stack. Shared state lives in
     * Engine.state, which holds the canvas, the lazily created AudioMixer and ResourceCache, and the
     * random seed. Every player query and the track-finished read lock on that one mixer object. Some
     * steps depend on call order: a layer's flags must be set before it is tested as an overlay, and a
     * popped event stack hands its new top to setPending.
     */

    public static boolean isSoundPlaying(byte id, SoundBank bank) {
        // A bank without this sound counts as not playing, so the slot lookup below only runs for
        // ids that Engine.hasSound accepts.
        if (!Engine.hasSound(id, bank)) {
            return false;
        }
        SoundSlot slot = bank.slots[id];
        SoundClip clip = slot.clip;
        int limit = clip.loopLimit;
        // A limit of zero or less means no cap. Otherwise the clip counts only while playCount has
        // not passed the limit: with limit 3, playCount 3 is true and playCount 4 is false.
        if (isPlaying((MediaItem) clip) && (limit <= 0 || limit >= slot.playCount)) {
            return true;
        }
        return false;
    }

    /**
     * Detaches every sprite of every layer through releaseSprite but leaves the layers themselves
     * linked in the scene.
     */
    private static void releaseAll(Scene scene) {
        for (Layer layer = Engine.firstLayer(scene); layer != null; layer = layer.next) {
            for (Sprite sprite = firstSprite(layer.sprites); sprite != null; sprite = sprite.next) {
                releaseSprite(sprite);
            }
        }
    }

    // Binary search of the font's kerning table; the key packs both characters into one int.
    public static int findKerningIndex(short first, short second, BitmapFont font) {
        // Example: first 0x41 and second 0x56 give key 0x00410056. The search needs tables
        // sorted ascending by column 0 as signed ints, and it returns -1 when the pair is absent
        // or tableCount is 0.
        int key = second & 0xffff | first << 16 & ~0xffff;
        int low = 0;
        int high = font.tableCount - 1;
        while (low <= high) {
            int mid = low + high >> 1;
            int pair = font.tables[mid][0];
            if (key == pair) {
                return mid;
            }
            if (key < pair) {
                high = mid - 1;
                continue;
            }
            low = mid + 1;
        }
        return -1;
    }

    public static void removeEmptyLayers(Scene scene, LayerStore store) {
        Layer next;
        for (Layer layer = Engine.firstLayer(scene); layer != null; layer = next) {
            // The successor is read before recycling because the layer goes onto the free list,
            // where its next link no longer describes the scene.
            next = layer.next;
            if (firstSprite(layer.sprites) == null) {
                Engine.recycleLayer(layer, store.freeList);
            }
        }
    }

    public static void startIfIdle(tetrisrevolution midlet) {
        int now = (int) System.currentTimeMillis();
        // -1 marks an unset start time, so only the first call records the clock.
        if (midlet.startTime == -1) {
            midlet.startTime = now;
        }
        // The event is posted only while none of the four suspend flags is set; startTime is
        // recorded either way.
        if (!midlet.paused && !midlet.stopped && !midlet.suspended && !midlet.hidden) {
            queueEvent((short) 5, (short) 0, (short) 0, (short) 0, midlet);
        }
    }

    public static boolean isTrackStarted(Track track) {
        AudioPlayer audio = track.player;
        if (audio != null && audio.player != null) {
            boolean started;
            // getPlayerState takes the same mixer monitor again, which Java's reentrant locking
            // allows on the same thread.
            synchronized (getMixer()) {
                // 400 is Player.STARTED
                if (audio != null && getPlayerState(audio) == 400) {
                    started = true;
                } else {
                    started = false;
                }
            }
            return started;
        }
        return false;
    }

    /**
     * Ignored for inactive panes. The -127 message goes out only when the shown state changes, but
     * -124 is sent on every call that shows with announce set, even when the pane was already
     * shown.
     */
    public static void setShown(boolean shown, boolean announce, boolean value, Pane pane) {
        if (pane.active) {
            if (shown != pane.shown) {
                pane.shown = shown;
                int flag;
                if (shown) {
                    flag = 1;
                } else {
                    flag = 0;
                }
                sendMessage(pane, -127, flag, pane);
            }
            if (shown && announce) {
                int flag;
                if (value) {
                    flag = 1;
                } else {
                    flag = 0;
                }
                sendMessage(pane, -124, flag, pane);
            }
        }
    }

    private static void setFastDrop(boolean enabled, Board board) {
        // Outside mode 10 the request is applied at once, and board.fastDrop is not written here.
        if (board.mode != 10) {
            applyFastDrop(enabled, board);
            return;
        }
        // In mode 10 the flag is always recorded, but applyFastDrop needs an active layer.
        board.fastDrop = enabled;
        if (board.activeLayer != null) {
            // Turning fast drop off is skipped when the piece is at or below landingY and
            // Engine.canLand agrees, so a landed piece keeps its current drop state.
            if (!enabled && hasLanded(board) && Engine.canLand(board)) {
                return;
            }
            applyFastDrop(enabled, board);
        }
    }

    public static void fillQueue(PieceQueue queue) {
        int now = (int) System.currentTimeMillis();
        // Reseeds the shared state from the clock before drawing, so each fill starts from a
        // different seed.
        Engine.state.seed = now;
        for (int i = 0; i < 128; i++) {
            // randomRange returns a value starting at 1, so the -1 turns it into an index into
            // pieceTypes. Only row 0 of slots is filled, with 128 entries.
            int type = queue.pieceTypes[randomRange((short) 1, (short) 6) - 1];
            queue.slots[0][i] = type;
        }
    }

    public static int getCharAdvance(GlyphTable table, short ch, boolean noSpacing, boolean showHyphen, boolean narrow, BitmapFont font) {
        short[] metrics = table.metrics;
        // The character is normalized before lookup, so control codes resolve to glyph 0 and the
        // soft hyphen to '-' or 0.
        int index = Engine.glyphIndex(normalizeChar(ch, showHyphen, font), font);
        int advance;
        // 65535 is the not-found index, and such characters take no width.
        if (index == 65535) {
            advance = 0;
        } else {
            // Each glyph owns 8 metric shorts. Index 3 gives base 24: the advance at 30 (or at 26
            // for a narrow shown hyphen) plus spacing at 28.
            int base = index << 3;
            if (showHyphen && narrow) {
                advance = metrics[base + 2];
            } else {
                advance = metrics[base + 6];
            }
            if (!noSpacing) {
                advance += metrics[base + 4];
            }
        }
        return advance;
    }

    // Patches the palette chunk into the PNG template and decodes the result.
    public static void buildPaletteImage(byte[] png, byte[] palette, Picture picture) {
        // The length excludes the palette array's last 4 bytes and is written big-endian into the
        // 4 bytes at 33–36; the upper two are zeroed, so it must fit in 16 bits.
        int length = palette.length - 4;
        png[33] = 0;
        png[34] = 0;
        png[35] = (byte) (length >>> 8);
        png[36] = (byte) (length & 0xff);
        writeChars("\u504c\u5445", png, 37);
        // The palette bytes start at offset 41, so png must hold at least 41 + palette.length
        // bytes. The whole png array is then decoded.
        System.arraycopy(palette, 0, png, 41, palette.length);
        Image image = Image.createImage(png, 0, png.length);
        picture.width = (short) image.getWidth();
        picture.height = (short) image.getHeight();
        picture.image = image;
    }

    public static void initListView(WidgetList list, Container parent, ListView view) {
        // The first child of content child 0 becomes topItem. The same lookup is repeated only
        // after topItem has been reparented, so bottomItem reflects the tree as it stands then,
        // and the steps must stay in this order.
        view.content = createContainer(view.source.record, 0);
        view.topItem = Engine.firstChild((Container) Engine.childAt(0, view.content));
        Engine.setParent(parent, (Widget) view.topItem);
        view.bottomItem = Engine.firstChild((Container) Engine.childAt(0, view.content));
        Engine.setParent(parent, (Widget) view.bottomItem);
        layoutListView(list, view);
    }

    private static void reduceFallDelay(int amount, Board board) {
        // Zero or negative amounts change nothing, not even lastLandingY. Example: delay 50,
        // amount 20, minimum 40 gives 30, which is raised to 40.
        if (amount > 0) {
            board.fallDelay -= amount;
            board.lastLandingY = board.landingY;
            if (board.fallDelay < board.minFallDelay) {
                board.fallDelay = board.minFallDelay;
            }
        }
    }

    public static void onPieceSpawned(Board board) {
        int flash;
        // Only the listed piece types trigger effect 2 on spawn.
        switch (board.piece.type) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
                flash = 1;
                break;
            default:
                flash = 0;
                break;
        }
        if (flash != 0) {
            Engine.triggerEffect((byte) 2, true, board);
        }
        if (getPieceKind(board.piece) == 2) {
            Engine.setPieceFlag(false, board);
        }
    }

    public static void setMenuEnabled(boolean enabled, MenuScreen screen) {
        for (int i = 0; i < screen.menu.count; i++) {
            Engine.setEnabled(enabled, itemAt(i, screen.menu));
        }
        // All items are enabled first, and then the stored selection is reapplied so the selected
        // item is highlighted again.
        if (enabled) {
            int selected = screen.menu.selected;
            Engine.select(selected, itemAt(selected, screen.menu), screen.menu);
        }
    }

    public static Widget getFocusedItem(WidgetList list) {
        Widget[] items = list.items;
        for (int i = 0; i < list.count; i++) {
            // Returns the first visible item for which Engine.isAncestor holds between its parent
            // and the list focus; when none matches it returns items[0], which may be null for an
            // empty list.
            if (items[i].visible && Engine.isAncestor((Widget) items[i].parent, (Widget) list.focus)) {
                return items[i];
            }
        }
        return items[0];
    }

    public static void syncViewPosition(Sprite sprite) {
        // Only X is compared, but the move copies both X and Y from the frame.
        if (sprite.view.x != sprite.control.x) {
            GameData.setPosition(sprite.control.x, sprite.control.y, (Widget) sprite.view);
        }
    }

    public static void setToggle(Pane pane, boolean on, TabBar bar) {
        int index;
        // When child 0 of the pane equals the current tab's id the control is child 2, otherwise
        // child 1.
        if (Engine.childAt(0, pane) == bar.current.id) {
            index = 2;
        } else {
            index = 1;
        }
        Control control = (Control) Engine.childAt(index, pane);
        int state;
        if (on) {
            state = 1;
        } else {
            state = 0;
        }
        setControlState(state, control);
    }

    public static short getVolume(AudioMixer mixer) {
        return mixer.volume;
    }

    private static short drawGlyph(GlyphTable table, TextLine line, int index, short x, short y, boolean trimSpacing, BitmapFont font) {
        short[] metrics = table.metrics;
        // Same 8-short layout as getCharAdvance: the advance at +6, spacing at +4 and the value
        // passed to renderGlyph at +7.
        int base = index << 3;
        short advance = metrics[base + 6];
        short spacing = metrics[base + 4];
        // Trimming pulls the glyph left by its spacing. Example: x 10, spacing 1, advance 6 draws
        // at 9 and returns 16, the pen position for the next glyph.
        if (trimSpacing) {
            x -= spacing;
        }
        renderGlyph(index, line, x, y, advance, metrics[base + 7], false, false, table);
        return (short) (x + advance + spacing);
    }

    public static void setCapacity(int capacity, WidgetList list) {
        list.capacity = capacity;
        Widget[] items = new Widget[list.capacity];
        int limit;
        // Only the first min(capacity, count) items survive. Shrinking below count leaves count
        // unchanged.
        if (list.capacity < list.count) {
            limit = list.capacity;
        } else {
            limit = list.count;
        }
        for (int i = 0; i < limit; i++) {
            items[i] = list.items[i];
        }
        list.items = items;
    }

    public static int readInt(ByteReader reader) {
        byte[] data = reader.data;
        int offset = reader.offset;
        // Big-endian: bytes 00 00 01 02 give 258. The reader must have 4 bytes left past offset.
        int value = (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
        reader.offset += 4;
        return value;
    }

    private static void setLayerType(byte type, Layer layer) {
        setSpriteType(type, firstSprite(layer.sprites));
        int flags = 0;
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Types 0–6 and 11 get flag 8, and types 10 and 12 get flag 4, the bit isOverlay
                // tests. Any other type clears the flags.
                flags = 8;
                break;
            case 10:
                flags = 4;
                break;
            case 11:
                flags = 8;
                break;
            case 12:
                flags = 4;
                break;
            default:
                break;
        }
        layer.flags = flags;
    }

    public static void resetInput(GameSession session) {
        InputState input = session.input;
        input.repeatCount = 0;
        input.pressed = new boolean[input.pressed.length];
        Board board = session.board;
        // Both paths clear fast drop through setFastDrop; mode 10 also clears board.fastDrop
        // directly.
        if (board.mode != 10) {
            setFastDrop(false, board);
            return;
        }
        setFastDrop(false, board);
        board.fastDrop = false;
    }

    public static void assignSprite(int slot, Sprite sprite, SpriteMask mask) {
        // Bits are only ever OR-ed in here, so reusing a slot for the other kind leaves both bits
        // set. The slot must be below 32 to fit the int masks.
        mask.sprites[slot] = sprite;
        if (isOverlay(sprite.layer)) {
            mask.overlayBits |= 1 << slot;
            return;
        }
        mask.normalBits |= 1 << slot;
    }

    public static ShortText getAppProperty(ShortText key) {
        String name = Engine.substring(key, 0, Engine.length(key.chars));
        String value = "NULL";
        try {
            // A null Engine.midlet raises the NullPointerException that is caught here, and a
            // missing property returns null. Both cases yield the literal "NULL", so the result is
            // never null.
            value = ((MIDlet) Engine.midlet).getAppProperty(name);
        } catch (NullPointerException e) {}
        if (value == null) {
            value = "NULL";
        }
        return fromString(value);
    }

    public static void setChars(short[] source, int offset, int length, ShortText target) {
        // Passing the target's own array is a no-op. Otherwise a fresh length+1 array is allocated
        // with a trailing 0 terminator.
        if (target.chars == source) {
            return;
        }
        target.chars = null;
        target.chars = new short[length + 1];
        Engine.copyChars(target.chars, source, 0, offset, length);
        target.chars[target.chars.length - 1] = 0;
    }

    public static MainView getMainView() {
        return (MainView) Engine.state.canvas.root.items[0];
    }

    public static Layer addLayer(byte type, Board board) {
        LayerStore store = board.layers;
        // The layer type is applied before the overlay test because isOverlay reads the flags that
        // setLayerType writes.
        Layer layer = (Layer) allocate((byte) -2, store, store.template);
        setLayerType(type, layer);
        if (isOverlay(layer)) {
            board.overlayCount++;
        }
        return layer;
    }

    // Maps control characters to 0, non-breaking spaces to a space and the soft hyphen to '-' or 0.
    public static short normalizeChar(short ch, boolean showHyphen, BitmapFont font) {
        int code = ch & 0xffff;
        if (code != 10 && code != 13 && code != 31 && code != 29 && code != 255) {
            if (code != 160 && code != 30) {
                if (code == 173) {
                    if (showHyphen) {
                        // 45 is '-'. Codes 160 and 30 become 32, a space, and any code not listed
                        // is returned unchanged.
                        ch = 45;
                    } else {
                        ch = 0;
                    }
                }
            } else {
                ch = 32;
            }
        } else {
            ch = 0;
        }
        return ch;
    }

    public static void setPending(Event event, EventTarget target) {
        // Closed targets drop the event. An idle target receives it at once; a busy one keeps it
        // as pending and overwrites any earlier pending event.
        if (!target.closed) {
            if (!Engine.isBusy(target)) {
                deliver(event, target.queue, target);
                return;
            }
            if (target.pending != null) {
                target.pending = event;
                return;
            }
            target.pending = event;
        }
    }

    public static void applyAll(MediaGroup group, MediaContext context) {
        int count = getItemCount(group);
        for (int i = 0; i < count; i++) {
            // Each item of the group is applied in order, and the item count is read once before
            // the loop.
            group.apply((MediaItem) group.items.elementAt(i));
        }
    }

    public static void releaseSprite(Sprite sprite) {
        if (sprite.control != null) {
            Control frame = sprite.control;
            // The frame is detached from its container and its owner link is cleared before the
            // sprite forgets it.
            Engine.setParent((Container) null, (Widget) frame);
            frame.owner = null;
            sprite.control = null;
        }
        if (sprite.listener != null) {
            // Passing null through setPending clears a busy listener's pending event, but an idle
            // listener is handed null for delivery.
            setPending(null, sprite.listener);
            sprite.listener = null;
        }
        Engine.setParent((Container) null, (Widget) sprite.view);
    }

    public static void setVolume(short volume, AudioMixer mixer) {
        // Clamped to 0–255, so 300 stores 255 and -5 stores 0.
        if (volume > 255) {
            volume = 255;
        }
        if (volume < 0) {
            volume = 0;
        }
        short before = mixer.appliedVolume;
        mixer.volume = volume;
        mixer.appliedVolume = getVolume(mixer);
        // Only channel 0 receives the new volume.
        for (int i = 0; i < 1; i++) {
            Engine.applyVolume(mixer.channels[i].track);
            // volume 0 silences the channel's track; a looping one plays again once there is volume
            AudioPlayer track = mixer.channels[i].track;
            if (volume == 0 && track != null) {
                GameUtils.stopSlot(track);
            } else if (before == 0 && track != null && track.loops < 0) {
                Engine.startPlayer(track);
            }
        }
    }

    // Writes the decimal digits right-aligned before index 15 and returns the first index used.
    public static int formatInt(short[] buffer, int value) {
        int negative = 0;
        if (value < 0) {
            negative = 1;
            // The buffer needs at least 16 entries. Example: -42 puts '2' at 14, '4' at 13 and '-'
            // at 12, returns 12, and keeps the 0 terminator at 15.
            value = -value;
        }
        int pos = 15;
        buffer[15] = 0;
        do {
            pos--;
            buffer[pos] = (short) (48 + value % 10);
            value /= 10;
        } while (value != 0);
        if (negative != 0) {
            pos--;
            buffer[pos] = 45;
        }
        return pos;
    }

    public static boolean isRootActive() {
        return Engine.state.canvas.root.config.enabled;
    }

    public static void setFocused(boolean focused, Pane pane) {
        // Inactive panes and unchanged states send nothing; a real change sends -125 with 1 or 0.
        if (pane.active && focused != pane.focused) {
            pane.focused = focused;
            int flag;
            if (focused) {
                flag = 1;
            } else {
                flag = 0;
            }
            sendMessage(pane, -125, flag, pane);
        }
    }

    public static void refreshScore(ScoreLabel label) {
        int score = label.source.score;
        // The cached lastScore avoids building a new string on every refresh when the score is
        // unchanged.
        if (score != label.lastScore) {
            Engine.setText(new ShortText(score), label.field);
            label.lastScore = score;
        }
    }

    public static boolean isMaskBitSet(int bits, int shift, int index, LayerStore store) {
        SpriteMask mask = store.masks[index];
        // The pattern is shifted first, and a hit in either the normal or overlay mask counts.
        int bit = bits << shift;
        if ((mask.normalBits & bit) == 0 && (mask.overlayBits & bit) == 0) {
            return false;
        }
        return true;
    }

    private static void moveLayer(int dx, int dy, boolean refresh, Layer layer) {
        // The layer origin and every sprite offset move by the same delta; refresh only matters
        // for the sprites.
        layer.x += dx;
        layer.y += dy;
        for (Sprite sprite = firstSprite(layer.sprites); sprite != null; sprite = sprite.next) {
            moveSprite(dx, dy, refresh, sprite);
        }
    }

    private static int getLevelDelay(int level) {
        // Delays fall from 1000 at level 1 to 30 at level 15. Level 30 gives 1, and any other
        // level gives 0.
        switch (level) {
            case 1:
                return 1000;
            case 2:
                return 900;
            case 3:
                return 800;
            case 4:
                return 700;
            case 5:
                return 600;
            case 6:
                return 450;
            case 7:
                return 320;
            case 8:
                return 220;
            case 9:
                return 150;
            case 10:
                return 100;
            case 11:
                return 85;
            case 12:
                return 70;
            case 13:
                return 55;
            case 14:
                return 40;
            case 15:
                return 30;
            case 30:
                return 1;
            default:
                return 0;
        }
    }

    public static ShortText fromString(String text) {
        char[] chars = text.toCharArray();
        // One extra entry holds the 0 terminator that ShortText users rely on.
        short[] codes = new short[chars.length + 1];
        for (int i = 0; i < chars.length; i++) {
            codes[i] = (short) chars[i];
        }
        codes[codes.length - 1] = 0;
        return new ShortText(codes);
    }

    private static int getEncodedSize(Archive archive) {
        // 8 fixed bytes plus 4 per entry and its data: entries of 10 and 3 bytes give 8 + 14 + 7 =
        // 29.
        int size = 8;
        for (int i = 0; i < archive.count; i++) {
            size += 4 + archive.entries[i].length;
        }
        return size;
    }

    public static void completeRequest(Request request) {
        if (request.confirmed) {
            // Status 1 means confirmed and 2 declined; either way the request joins the canvas
            // queue.
            request.status = 1;
        } else {
            request.status = 2;
        }
        Engine.state.canvas.requests.enqueue(request);
    }

    public static void playAlert(Notice notice) {
        // Sound 6 starts only when the bank has no such sound, so repeated calls don't restart it.
        if (!Engine.hasSound((byte) 6, notice.sounds)) {
            Engine.playSound((byte) 6, (byte) 1, true, 100, notice.sounds);
        }
    }

    public static boolean canMove(Board board) {
        // Outside mode 10 moves are always allowed. In mode 10 they stop once the active piece
        // reaches landingY, which requires an active layer.
        if (board.mode != 10) {
            return true;
        }
        if (!hasLanded(board)) {
            return true;
        }
        return false;
    }

    // Stores each character as two big-endian bytes and returns the offset after the last one.
    public static int writeChars(String text, byte[] buffer, int offset) {
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // Example: "AB" at offset 0 writes 00 41 00 42 and returns 4.
            buffer[offset] = (byte) (ch >>> 8);
            int next = offset + 1;
            offset = next + 1;
            buffer[next] = (byte) (ch & 0xff);
        }
        return offset;
    }

    public static void loadSounds(Record reader, byte first, int position, int count, SoundBank bank) {
        reader.cursor = position;
        // Slots first through first+count-1 are filled in order from the reader, which starts at
        // the given position.
        for (int i = first; i < first + count; i++) {
            bank.slots[i] = loadSlot(reader, bank);
        }
    }

    public static void initSeries(int type, int[] values, int count, int mode, IntSeries series) {
        series.type = type;
        // A fresh array of count entries is made, and values must hold at least count entries.
        series.values = new int[count];
        series.count = count;
        series.mode = mode;
        for (int i = 0; i < count; i++) {
            series.values[i] = values[i];
        }
    }

    public static void setGain(int gain, SoundClip clip) {
        // A shift by zero leaves the gain unchanged, and getGain mirrors it.
        clip.gain = gain >> 0;
    }

    // Offers the event to the target and then to each of its ancestors until one handles it.
    public static void dispatchEvent(Widget2 source, int event, int value, Widget2 target) {
        do {
            // At each level the specific handler runs before the default one. The walk ends at the
            // root, unhandled, when parent is null.
            if (target.onKey(source, event, value)) {
                return;
            }
            if (target.onTouch(source, event, value)) {
                return;
            }
        } while ((target = target.parent) != null);
    }

    public static void closePlayer(AudioPlayer audio) {
        try {
            // The player is removed from the mixer's list and deallocated under the mixer lock.
            // Any Throwable, including a null player, is swallowed.
            synchronized (getMixer()) {
                Engine.removePlayer(audio, getMixer().players);
                audio.player.deallocate();
            }
            return;
        } catch (Throwable e) {
            return;
        }
    }

    public static void updateBest(byte slot, byte source, Progress progress) {
        int value = progress.best[slot];
        int candidate = progress.current[source];
        // Keeps the larger value: best 120 and current 150 store 150, while best 200 stays 200.
        if (value <= candidate) {
            value = candidate;
        }
        progress.best[slot] = value;
    }

    public static void beginTransition(Transition transition) {
        Engine.state.canvas.suspend();
        // The canvas is suspended before the phase is set and the transition starts.
        transition.phase = 3;
        Engine.startTransition(transition);
    }

    public static boolean isOverlay(Layer layer) {
        // Only depth-0 layers with flag 4, the flag that setLayerType gives types 10 and 12, count
        // as overlays.
        if (layer.depth != 0) {
            return false;
        }
        if ((layer.flags & 4) != 0) {
            return true;
        }
        return false;
    }

    public static void accumulateFall(Board board) {
        if (!board.status.frozen) {
            // Adds one fallDelay per call while the status is not frozen.
            board.fallProgress += board.fallDelay;
        }
    }

    public static AudioMixer getMixer() {
        // Created on first use and kept in Engine.state, so all audio locking shares this object.
        if (Engine.state.mixer == null) {
            Engine.state.mixer = new AudioMixer();
        }
        return Engine.state.mixer;
    }

    public static int getGain(SoundClip clip) {
        return clip.gain << 0;
    }

    public static int getPlayerState(AudioPlayer audio) {
        int state = 0;
        synchronized (getMixer()) {
            // Returns 0 when no player exists, otherwise the MMAPI state, such as 400 for started.
            if (audio.player != null) {
                state = audio.player.getState();
            }
        }
        return state;
    }

    public static void setKeyValue(KeyTable table, int index, int value) {
        // Entries are stored in groups of 3, and only the first of each group is used: index 2
        // writes values[6].
        table.values[index * 3 + 0] = value;
    }

    public static Sprite findSprite(int id, SpriteList list) {
        Sprite sprite;
        // Linear walk from the first sprite that returns null when no id matches.
        for (sprite = firstSprite(list); sprite != null && sprite.id != id; sprite = sprite.next) {}
        return sprite;
    }

    public static int getModeLimit(Board board) {
        // Only mode 7 with alternate set lowers the limit to 5; every other case gives 10.
        if (board.mode != 7) {
            return 10;
        }
        int limit;
        if (board.alternate) {
            limit = 5;
        } else {
            limit = 10;
        }
        return limit;
    }

    public static int getModeIndex(Board board) {
        // Mode 7 without alternate gives 4; every other case gives -1.
        if (board.mode != 7) {
            return -1;
        }
        int index;
        if (board.alternate) {
            index = -1;
        } else {
            index = 4;
        }
        return index;
    }

    public static short getAbsoluteY(Widget widget) {
        GridCell parent = (GridCell) widget.parent;
        if (parent == null) {
            return widget.y;
        }
        // Recursively adds each ancestor's offset and subtracts its scroll: offset 5 inside a
        // parent at 20 scrolled by 8 gives 17.
        return (short) (widget.y + getAbsoluteY(parent) - parent.scrollY);
    }

    public static void setIndicator(boolean on, Indicator indicator) {
        boolean current;
        // Phase 0 means on. The timer restarts only on a real change, so repeated calls with the
        // same value leave it running.
        if (indicator.phase == 0) {
            current = true;
        } else {
            current = false;
        }
        if (on != current) {
            int phase;
            if (on) {
                phase = 0;
            } else {
                phase = 1;
            }
            indicator.phase = (byte) phase;
            indicator.timer = 0;
        }
    }

    public static ShortText loadString(int index, int packId) {
        TextPack pack = Engine.openTextPack(packId);
        // The string is fetched before the pack is closed, and the caller receives that same
        // object.
        ShortText text = (ShortText) itemAt(index, pack.strings);
        Engine.closeTextPack(pack);
        return text;
    }

    public static int getKeyValue(KeyTable table, int index) {
        return table.values[index * 3 + 0];
    }

    public static void pop(EventStack stack) {
        Event top = stack.top;
        if (top != null) {
            // A single-entry stack is emptied by clearing both ends; otherwise top moves to the
            // next-lower event. Popping an empty stack changes nothing.
            if (top == stack.bottom) {
                stack.top = null;
                stack.bottom = null;
            } else {
                stack.top = top.next;
                top.next = null;
            }
            stack.size--;
        }
    }

    private static int countBits(int bits, int from, int to) {
        // Bit positions are offset by 16: from 18 and to 21 count bits 2, 3 and 4.
        int end = to - 16;
        int count = 0;
        for (int i = from - 16; i < end; i++) {
            if ((bits & 1 << i) != 0) {
                count++;
            }
        }
        return count;
    }

    public static void copyMask(SpriteMask source, SpriteMask target) {
        target.normalBits = source.normalBits;
        target.overlayBits = source.overlayBits;
        // The 10 sprite slots are copied by reference along with both bit masks.
        for (int i = 0; i < 10; i++) {
            target.sprites[i] = source.sprites[i];
        }
    }

    public static void clearEmptyActiveLayer(Board board) {
        if (board.activeLayer != null && firstSprite(board.activeLayer.sprites) == null) {
            board.activeLayer = null;
        }
    }

    public static ResourceCache getCache() {
        EngineState state = Engine.state;
        // Created on first request and kept in the shared engine state.
        if (state.cache == null) {
            state.cache = new ResourceCache();
        }
        return state.cache;
    }

    public static void setPosition(short[] position, Widget widget) {
        Engine.setPosition(position[0], position[1], widget);
    }

    public static void goBack(EventHistory history) {
        EventStack stack = history.stack;
        // Drops the current event and hands the new top to the target through setPending.
        pop(stack);
        Event event = peek(stack);
        if (event != null) {
            setPending(event, history.target);
        }
    }

    public static Picture loadPicture(String name) {
        Picture picture = null;
        if (name != null) {
            Picture loaded = new Picture(fromString(name));
            picture = loaded;
            // A name whose image fails to load yields null, as does a null name.
            if (loaded.image == null) {
                picture = null;
            }
        }
        return picture;
    }

    // The first event pushed stays the bottom; later ones are linked on top.
    public static void push(Event event, EventStack stack) {
        // Events link downward through next, so pop can follow next from the top.
        if (stack.bottom == null) {
            stack.bottom = event;
            stack.top = event;
        } else {
            event.next = stack.top;
            stack.top = event;
        }
        stack.size++;
    }

    public static void handleKey(int key, InputState input) {
        // Keys are ignored while the owner is inactive. Keys 3 and 11 press key 0, keys 4 and 13
        // press key 1, and others do nothing.
        if (!Engine.isActive(input.owner)) {
            return;
        }
        switch (key) {
            case 3:
            case 11:
                {
                    pressKey((byte) 0, true, input);
                    return;
                }
            case 4:
            case 13:
                {
                    pressKey((byte) 1, true, input);
                    break;
                }
            default:
                break;
        }
    }

    public static void updateAlert(Notice notice) {
        // The current frame is shown on every call; the sound is started only when the notice is
        // enabled and not muted.
        Engine.showFrame(notice.frames[notice.frameIndex], (short) 2, notice.view);
        if (notice.enabled && !notice.muted) {
            playAlert(notice);
        }
    }

    public static void setLevel(int level, Board board) {
        board.level = level;
        board.levelDelay = getLevelDelay(level);
        board.timerBase = 71;
        // Example: level 1 gives 1000 / 14 = 71, and level 5 gives 600 / 14 = 42.
        board.stepDelay = board.levelDelay / 14;
    }

    public static boolean isInRoot(Widget widget) {
        return Engine.isAncestor(Engine.state.canvas.desktop, widget);
    }

    public static boolean isTrackFinished(Track track) {
        boolean finished;
        synchronized (getMixer()) {
            // Read under the mixer monitor that all player access here uses.
            finished = track.finished;
        }
        return finished;
    }

    public static void dispatchToBoard(int code, GameSession session) {
        dispatch(code, session.board.display, session.handler);
    }

    public static Entry openEntry(int index, Archive archive) {
        Entry entry = archive.entries[index];
        // Returns the stored entry itself with its position rewound, so earlier holders see the
        // reset too.
        entry.position = 0;
        return entry;
    }

    private static short getContentSpan(WidgetList list) {
        Widget last = Engine.lastItem(list);
        short extent = Engine.getExtent(last);
        // The last item's end (its posX plus extent) minus the focused item's extent.
        return (short) (last.x + extent - Engine.getExtent(getFocusedItem(list)));
    }

    public static void setFocusedFor(boolean focused, PaneHolder holder) {
        // Does nothing when there is no pane or the pane is inactive.
        if (holder.pane != null && holder.pane.active) {
            setFocused(focused, holder.pane);
        }
    }

    private static void moveSprite(int dx, int dy, boolean refresh, Sprite sprite) {
        sprite.offsetX += dx;
        sprite.offsetY += dy;
        if (refresh) {
            Engine.refreshSprite(sprite);
        }
    }

    public static boolean isClipInRange(ClipHolder holder) {
        int limit = holder.clip.loopLimit;
        // True only while playing with a loop limit from 1 to 999.
        if (isPlaying((MediaItem) holder.clip) && limit > 0 && limit < 1000) {
            return true;
        }
        return false;
    }

    private static boolean hasLanded(Board board) {
        // Requires a non-null activeLayer; reaching or passing landingY counts as landed.
        if (board.activeLayer.y >= board.landingY) {
            return true;
        }
        return false;
    }

    private static boolean isGoalReached(Board board) {
        // Compares against the first target only and never passes while the board is locked.
        if (!board.locked && board.linesCleared >= board.targets[0]) {
            return true;
        }
        return false;
    }

    public static short getTextWidth(TextLine line) {
        // Width is the distance the cursor has moved from the line origin.
        return (short) (line.cursorX - line.originX);
    }

    // ---- helpers the members above call ----

    /** randomRange is randomShort under GameUtil.7's name. */
    public static short randomRange(short low, short high) {
        return randomShort(low, high);
    }

    /** The top of the draw context's clip (Engine.getClipY). */
    public static short getClipY(Level context) {
        return Engine.getClipY(context);
    }

    /** The widget is drawn again (Engine.invalidate). */
    public static void invalidate(Drawable drawable) {
        Engine.invalidate(drawable);
    }

    /** A pane's message is an event sent up from target (dispatchEvent). */
    public static void sendMessage(Pane source, int event, int arg, Pane target) {
        dispatchEvent(source, event, arg, target);
    }

    /** The first sprite of a layer's sprite list, or null when it has none. */
    public static Sprite firstSprite(SpriteList list) {
        if (list == null) {
            return null;
        }
        return list.first;
    }

    /** The event on top of the stack, or null when the stack is empty. */
    public static Event peek(EventStack stack) {
        return stack.top;
    }

    /** An item counts as playing while its player is started. */
    public static boolean isPlaying(MediaItem item) {
        if (item == null || item.player == null) {
            return false;
        }
        return getPlayerState(item.player) == javax.microedition.media.Player.STARTED;
    }

    public static int getItemCount(MediaGroup group) {
        return group.items.size();
    }

    /** An idle target takes the event onto its queue; a null event leaves the queue as it is. */
    public static void deliver(Event event, EventStack queue, EventTarget target) {
        if (event != null) {
            push(event, queue);
        }
    }

    /** Sends code to the board's display and lets the session's handler take it as an event. */
    public static void dispatch(int code, Widget2 display, EventTarget handler) {
        if (display != null) {
            dispatchEvent(display, code, 0, display);
        }
        if (handler != null) {
            Event event = new Event();
            event.value = code;
            setPending(event, handler);
        }
    }

    /** A control shows state 1 as on and 0 as off. */
    public static void setControlState(int state, Control control) {
        if (control.state != state) {
            control.state = state;
            control.refresh();
        }
    }

    /** Presses or releases key id key of the input; a new press starts its repeat count again. */
    public static void pressKey(byte key, boolean pressed, InputState input) {
        if (pressed && !input.pressed[key]) {
            input.repeatCount = 0;
        }
        input.pressed[key] = pressed;
    }

    /**
     * Fast drop makes the piece fall one step every stepDelay (a fourteenth of the level's delay);
     * without it the level's delay applies again.
     */
    private static void applyFastDrop(boolean enabled, Board board) {
        if (enabled) {
            board.fallDelay = board.stepDelay;
        } else {
            board.fallDelay = board.levelDelay;
        }
        if (board.fallDelay < board.minFallDelay) {
            board.fallDelay = board.minFallDelay;
        }
    }

    public static int getPieceKind(Piece piece) {
        return piece.kind;
    }

    /** Gives each sprite of the chain from sprite on the layer type. */
    private static void setSpriteType(byte type, Sprite sprite) {
        for (; sprite != null; sprite = sprite.next) {
            sprite.type = type;
        }
    }

    /**
     * Takes a layer from the store's free list, or makes one when the list is empty; a new layer
     * copies the template's depth. The layer comes back empty, of the given kind, at 0, 0.
     */
    private static Object allocate(byte kind, LayerStore store, Layer template) {
        Layer layer;
        int count = store.freeList.size();
        if (count > 0) {
            layer = (Layer) store.freeList.elementAt(count - 1);
            store.freeList.removeElementAt(count - 1);
        } else {
            layer = new Layer();
            if (template != null) {
                layer.depth = template.depth;
            }
        }
        layer.type = kind;
        layer.next = null;
        layer.x = 0;
        layer.y = 0;
        layer.flags = 0;
        layer.sprites = new SpriteList();
        return layer;
    }

    /**
     * Builds the list's row container from object index of an entry: the container whose
     * children are the rows.
     */
    private static GridCell createContainer(Record reader, int index) {
        return (GridCell) getObject(index, reader);
    }

    /**
     * Lays the list's items out one after the other inside the view, and keeps the scroll marks
     * visible only while there is more to scroll to.
     */
    private static void layoutListView(WidgetList list, ListView view) {
        short position = 0;
        for (int i = 0; i < list.count; i++) {
            Widget item = list.items[i];
            item.x = position;
            position += Engine.getExtent(item);
        }
        list.refresh();
        if (view.topItem != null) {
            view.topItem.visible = view.scrollY > 0;
        }
        if (view.bottomItem != null) {
            view.bottomItem.visible = getContentSpan(list) > view.width;
        }
    }

    /**
     * Reads a sound slot of a bank: the sound value (type 83) as the slot's clip, with a player
     * made from its data.
     */
    private static SoundSlot loadSlot(Record reader, SoundBank bank) {
        SoundSlot slot = new SoundSlot();
        // the object at the reader's cursor (getObject(-1)); past the last one there is none
        Object value = reader.cursor < reader.objectCount ? getObject(-1, reader) : null;
        SoundClip clip = new SoundClip();
        if (value instanceof SoundResource && ((SoundResource) value).media != null) {
            // the clip keeps the sound, so a player that could not be made is tried again later
            clip.player = new AudioPlayer();
            clip.player.source = ((SoundResource) value).media;
            Engine.makePlayer(clip.player);
        }
        slot.clip = clip;
        return slot;
    }

    /**
     * A glyph laid on a line being measured: the pen stands after it, advance further on from where
     * the glyph starts.
     */
    private static void renderGlyph(int index, TextLine line, short x, short y, short advance, short offsetY, boolean mirror, boolean flip, GlyphTable table) {
        line.cursorX = (short) (x + advance);
    }

    /** Draws glyph index of the sheet at (x, y) of the draw context, width wide. */
    private static void renderGlyph(int index, Level target, short x, short y, short width, short offsetY, boolean mirror, boolean flip, GlyphTable table) {
        if (table.frame == null || table.frame.image == null || width <= 0) {
            return;
        }
        short[] metrics = table.metrics;
        int base = index << 3;
        int height = metrics[base + 5];
        if (height <= 0) {
            return;
        }
        int transform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
        if (mirror) {
            transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
        } else if (flip) {
            transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
        }
        target.graphics.drawRegion(table.frame.image, metrics[base + 1], metrics[base + 3], width, height, transform,
                x + target.offsetX, y + offsetY + target.offsetY, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }
}
