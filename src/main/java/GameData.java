import javax.microedition.rms.RecordStore;
public class GameData {
    // ---- family C helpers of GameUtil.1/.2 and the board scenes ----

    /** The app holder under the names GameUtil.1/.2 and BoardScene use. */
    public static AppHolder app = Engine.host;
    public static AppHolder session = Engine.host;

    /** Random streams: the play stream (GameUtil.randomShort passes true) and the general one. */
    public static java.util.Random random = new java.util.Random();
    public static java.util.Random playRandom = new java.util.Random();

    /** A non-negative random int from the play stream (true) or the general one. */
    public static int nextRandom(boolean play) {
        return (play ? playRandom : random).nextInt() >>> 1;
    }

    /**
     * Writes field into the bits of value that mask covers, shifted up by shift (the inverse of
     * TetrisHelper.extractBits).
     */
    public static int adjust(int value, int field, int mask, int shift) {
        return (value & ~mask) | ((field << shift) & mask);
    }

    // ---- the in-memory entry stream (DataStream), big-endian ----

    public static byte readByte(DataStream stream) {
        return stream.data[stream.offset++];
    }

    public static short readShort(DataStream stream) {
        int high = stream.data[stream.offset] & 255;
        int low = stream.data[stream.offset + 1] & 255;
        stream.offset += 2;
        return (short) ((high << 8) | low);
    }

    public static int readInt(DataStream stream) {
        byte[] data = stream.data;
        int offset = stream.offset;
        stream.offset = offset + 4;
        return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }

    /** Reads count shorts (big-endian) as an array; types 35, 52 and 89 of readValue. */
    public static short[] readArray(int count, Record record) {
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            values[i] = readShort(record.input);
        }
        return values;
    }

    /** Type 71: an entry value holds its flags (int) and its data bytes (varshort length). */
    public static void readInto(Record record, Entry entry) {
        entry.flags = readInt(record.input);
        int length = GameUtil.readShortValue(record);
        entry.data = new byte[length];
        GameUtil.readFully(entry.data, 0, length, record.input);
    }

    /** Type 76: an animation reads its key values (a short array, varshort count). */
    public static void readInto(Record record, Animation animation) {
        int count = GameUtil.readShortValue(record);
        animation.values = new int[count];
        for (int i = 0; i < count; i++) {
            animation.values[i] = readShort(record.input);
        }
    }

    /** Type 86: a clip reads its length in milliseconds (int). */
    public static void readInto(Record record, Clip clip) {
        clip.duration = readInt(record.input);
        clip.position = 0;
    }

    /** Type 88: an effect reads its duration (int) and the widget it aims at (a type 67 value). */
    public static void readInto(Record record, Effect effect) {
        effect.duration = readInt(record.input);
        effect.target = (Widget2) GameUtil.readValue((byte) 67, true, false, record);
    }

    /** Typed lookup of a selectable list drawable, with getObject's cursor rule. */
    public static Canvas2 getCanvas(Record record, int index) {
        return (Canvas2) GameUtil.getObject(index, record);
    }

    // ---- level parameters of a mode (GameUtil.updateFrame) ----

    /**
     * Announces a group of count parameters for the board: the level's parameters hold one group
     * of count values per level, and the board's seed (its level within the mode) is kept inside
     * the groups there are.
     */
    public static void beginParams(int count, ActorState board) {
        Record record = board.level != null ? board.level.record : null;
        int groups = record != null ? record.objectCount / count : 1;
        if (board.seed >= groups) {
            board.seed = groups - 1;
        }
        if (board.seed < 0) {
            board.seed = 0;
        }
    }

    /** Parameter k (1 to count - 1) of the group for seed: object seed * count + k, as an int. */
    public static int readParam(Record params, int count, int k, int seed) {
        return GameUtil.readValue(params, seed * count + k);
    }

    // ---- containers (GridCell) and drawables ----

    /** Moves a drawable under a new parent container (null only detaches it). */
    public static void setParent(GridCell parent, Drawable child) {
        if (child.parent instanceof Widget) {
            ((Widget) child.parent).remove(child);
        }
        child.parent = null;
        if (parent != null) {
            parent.add(child);
            child.layer = parent.layer != null ? parent.layer : parent;
            parent.stamp++;
        }
    }

    public static void attach(GridCell cell, Drawable drawable) {
        setParent(cell, drawable);
    }

    public static void addToLayer(GridCell layer, Drawable drawable) {
        setParent(layer, drawable);
    }

    /** Puts the overlay drawable on top of the cell's children. */
    public static void attachLayer(GridCell cell, Drawable overlay) {
        if (overlay != null) {
            setParent(cell, overlay);
        }
    }

    /** Detaches the container from its parent and empties it. */
    public static void unlink(GridCell cell) {
        setParent((GridCell) null, cell);
        while (cell.childCount() > 0) {
            Widget2 child = cell.childAt(0);
            cell.remove(child);
            child.parent = null;
        }
    }

    /** Child index of a container, or null. */
    public static Drawable getChild(int index, GridCell cell) {
        if (index < 0 || index >= cell.childCount()) {
            return null;
        }
        return (Drawable) cell.childAt(index);
    }

    /** Binds the item to the input context: the item's pointer events reach the context. */
    public static void bind(DrawContext context, Drawable item) {
        context.item = item;
        if (item != null) {
            item.layer = context;
        }
    }

    /** The drawable's bounds: x, y, width, height. */
    public static short[] measure(Drawable drawable) {
        short[] bounds = new short[4];
        bounds[0] = drawable.x;
        bounds[1] = drawable.y;
        bounds[2] = drawable.width;
        bounds[3] = drawable.height;
        return bounds;
    }

    public static void resize(short width, short height, Drawable drawable) {
        drawable.setSize(width, height);
    }

    public static void setPosition(short x, short y, Drawable drawable) {
        drawable.x = x;
        drawable.y = y;
        drawable.refresh();
    }

    public static void setBounds(short x, short y, short width, short height, GridCell cell) {
        cell.x = x;
        cell.y = y;
        cell.setSize(width, height);
    }

    public static void setVisible(boolean visible, Drawable drawable) {
        if (drawable != null && drawable.visible != visible) {
            drawable.setVisible(visible);
            drawable.visible = visible;
            drawable.refresh();
        }
    }

    public static boolean isVisible(Drawable drawable) {
        return drawable != null && drawable.visible;
    }

    /** Shows frame row of a cell sprite at the given y. */
    public static void setCellFrame(short frame, short y, Drawable drawable) {
        drawable.frame = (byte) frame;
        drawable.y = y;
        drawable.refresh();
    }

    /** Marks a layer changed so it is drawn again. */
    public static void invalidateLayer(Drawable view, GridCell layer) {
        layer.stamp++;
        view.refresh();
    }

    /** Draws a changed layer: its drawn stamp catches up with its stamp. */
    public static void redrawLayer(Drawable view, GridCell layer) {
        layer.drawnStamp = layer.stamp;
        view.refresh();
    }

    /** The scroll thumb made for a HUD record: a container over the record's area. */
    public static GridCell createHud(GridCell record) {
        GridCell hud = new GridCell();
        setBounds(record.x, record.y, record.width, record.height, hud);
        setParent(record, hud);
        return hud;
    }

    /** Releases a container: it leaves its parent and drops its children. */
    public static void release(GridCell cell) {
        unlink(cell);
    }

    /** The stack a container keeps at an item index (the value stack of its pieces). */
    public static IntStack stackAt(int index, GridCell cell) {
        if (cell.stacks == null || index >= cell.stacks.length) {
            IntStack[] grown = new IntStack[index + 1];
            if (cell.stacks != null) {
                System.arraycopy(cell.stacks, 0, grown, 0, cell.stacks.length);
            }
            cell.stacks = grown;
        }
        if (cell.stacks[index] == null) {
            cell.stacks[index] = new IntStack();
            cell.stacks[index].push(0);
        }
        return cell.stacks[index];
    }

    /** Adds a meter's view to the cell. */
    public static void addMeter(GridCell cell, Meter meter) {
        if (meter.view != null) {
            setParent(cell, meter.view);
        }
        meter.cell = cell;
    }

    // ---- HUD parts of the board scene ----

    public static void resetIndicator(Indicator indicator) {
        indicator.phase = 0;
        indicator.timer = 0;
        indicator.selection = -1;
    }

    public static void resetMeter(MeterBase meter) {
        meter.timer = 0;
        meter.state = null;
    }

    public static void attachControls(MeterBase controls) {
        attachPart(controls);
    }

    public static void attachSequencer(MeterBase sequencer) {
        attachPart(sequencer);
    }

    public static void attachOverlay(Overlay overlay) {
        attachPart(overlay);
    }

    /** Puts a HUD part's view into its host scene's background container. */
    public static void attachPart(MeterBase part) {
        if (part.view != null && part.host != null && part.host.background != null) {
            setParent(part.host.background, part.view);
        }
    }

    public static void resetMarker(Marker marker) {
        marker.value = 0;
        if (marker.sprite != null) {
            marker.sprite.frame = 0;
            marker.sprite.refresh();
        }
    }

    // ---- the mode state (ActorState) ----

    public static boolean canRun(ActorState actor) {
        return !actor.paused && actor.stateEntry != null && actor.stateEntry.state != 9;
    }

    public static boolean isLocked(ActorState actor) {
        return actor.controller != null && actor.controller.locked;
    }

    public static boolean isActive(ActorState actor) {
        return actor.active;
    }

    /** Ready for the next piece: no flash left and the board is not stuck. */
    public static boolean isReady(ActorState actor) {
        return actor.flashTicks <= 0 && !actor.blocked;
    }

    public static boolean isRunning(ActorState actor) {
        return actor != null && actor.stateEntry != null && actor.stateEntry.state >= 2 && actor.stateEntry.state <= 8 && !actor.paused;
    }

    public static boolean hasTargets(ActorState actor) {
        return actor.grid != null && actor.grid.mask != 0;
    }

    /** One line of play happened: the count of steps grows. */
    public static void applyStep(ActorState actor) {
        actor.step++;
    }

    public static void advanceBonus(ActorState actor) {
        if (actor.bonusState != null && actor.bonusState.tier < 2) {
            actor.bonusState.tier++;
        }
    }

    public static void awardBonus(int bonus, ActorState actor) {
        actor.score += bonus;
        actor.bonus = 0;
    }

    /** The level went up: the speed follows it. */
    public static void onLevelUp(ActorState actor) {
        actor.interval = 1000 / (actor.highest + 1);
    }

    public static boolean needsRestart(ActorState actor) {
        return actor.decoder == null || actor.decoder.finished;
    }

    /** A new round for the actor: timers and flags from the start, the cooldown reloaded. */
    public static void restart(ActorState actor) {
        actor.timer = actor.interval;
        actor.cooldown = actor.interval;
        actor.flashTicks = 0;
        actor.secondDone = false;
        actor.triggered = false;
        actor.count = 0;
    }

    public static void resetController(Controller controller) {
        if (controller != null) {
            controller.locked = false;
            controller.repeat = 0;
        }
    }

    /** Counts down pending kind 8 work by one. */
    public static void tickPending(ActorState actor) {
        if (actor.pending > 0) {
            actor.pending--;
        }
    }

    /** The entry is done: the state machine stops at state 9 and the actor is disabled. */
    public static void finishEntry(SlotEntry entry) {
        entry.state = 9;
        entry.nextState = -1;
        if (entry.actor != null) {
            entry.actor.enabled = false;
        }
    }

    public static void clearFlag(byte flag, boolean[] flags) {
        flags[flag] = false;
    }

    /** Column mask of the grid's full columns from start to 39 (bit i for column i - 16). */
    public static int scanMask(Grid grid) {
        int mask = 0;
        for (int i = grid.start; i < 40; i++) {
            if (i >= 16 && grid.columns[i] != null && isFilled(grid.columns[i])) {
                mask |= 1 << (i - 16);
            }
        }
        return mask;
    }

    /** All ten slots of the column are taken. */
    public static boolean isFilled(Column column) {
        return (column.mask & 1023) == 1023;
    }

    /** The first column from the top that holds a cell, or 40 when the grid is empty. */
    public static int firstFree(Grid grid) {
        for (int i = 0; i < 40; i++) {
            if (grid.columns[i] != null && grid.columns[i].mask != 0) {
                return i;
            }
        }
        return 40;
    }

    /** Whether the piece can move down one more row (a chunk of the fall is left). */
    public static boolean hasChunk(int dx, int dy, ChunkDecoder decoder) {
        return decoder != null && !decoder.finished && GameUtil.canShift(dx, dy, decoder);
    }

    /** The piece cannot take its first step at all. */
    public static boolean isBlocked(ChunkDecoder decoder) {
        return decoder == null || !GameUtil.canShift(0, 0, decoder);
    }

    /** Places the piece with its origin at column, row of its grid. */
    public static void placeAt(int column, int row, ChunkDecoder piece) {
        piece.offset = column;
        piece.index = row;
    }

    public static short lockedValue(PieceState piece) {
        return piece.height;
    }

    public static void setLevelPhase(byte phase, boolean keep, ActorState level) {
        GameUtil.setEntryLevel(phase, level.stateEntry);
        if (!keep) {
            level.elapsed = 0;
        }
    }

    public static void setLevelPaused(boolean paused, ActorState level) {
        level.paused = paused;
    }

    /** Back to the level's start: state 0, counters cleared. */
    public static void resetLevel(ActorState level) {
        if (level.stateEntry != null) {
            level.stateEntry.state = 0;
            level.stateEntry.nextState = -1;
            level.stateEntry.fresh = false;
        }
        level.elapsed = 0;
        level.counter = 0;
        level.limit = 0;
        level.toggled = false;
        level.paused = false;
    }

    /** The next level of a running mode: one step faster. */
    public static void advanceLevel(ActorState level) {
        level.highest++;
        onLevelUp(level);
    }

    /** The kind 5 countdown ran out: the mode ends. */
    public static void expireCountdown(ActorState level) {
        level.pending = 0;
        GameUtil.setEntryLevel((byte) 10, level.stateEntry);
    }

    /** Starts the first round of mode 0. */
    public static void startRound(ActorState board) {
        board.enabled = true;
        GameUtil.setEntryLevel((byte) 3, board.stateEntry);
    }

    public static void beginPlay(ActorState board) {
        startRound(board);
    }

    /** Uses a found entry of the board under key: it becomes the board's current state entry. */
    public static void useEntry(SlotEntry entry, byte key, ActorState board) {
        if (entry != null) {
            entry.kind = key;
            entry.actor = board;
        }
    }

    public static SlotEntry findEntry(int id, SlotEntry[] entries) {
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i] != null && entries[i].id == id) {
                    return entries[i];
                }
            }
        }
        return null;
    }

    public static int frameFor(Animation animation) {
        if (animation == null || animation.values == null || animation.values.length == 0) {
            return 0;
        }
        return animation.values[0];
    }

    public static void releaseSetting(byte index, Settings settings) {
        Object value = settings.values[index];
        if (value instanceof Disposable) {
            ((Disposable) value).dispose();
        }
    }

    /** Saves the setting slots under a record index. */
    public static void saveOptions(byte index, int version, Settings options) {
        options.values[index] = new Integer(version);
    }

    // ---- the board scene ----

    public static boolean acceptsInput(BoardScene scene) {
        return scene.inputActive || scene.state == 3;
    }

    public static void setState(byte state, BoardScene scene) {
        scene.savedState = scene.state;
        scene.state = state;
    }

    public static void clearSelection(BoardScene scene) {
        if (scene.selection != null) {
            scene.selection.heldKey = 0;
            scene.selection.pendingKey = 0;
        }
    }

    public static void setMenuVisible(boolean visible, BoardScene scene) {
        if (scene.overlayScene != null) {
            setVisible(visible, scene.overlayScene);
        }
    }

    /** Closes the open sub scene (and an overlay scene over it). */
    public static void closeSubScene(BoardScene scene) {
        if (scene.overlayScene != null) {
            releaseScene(scene.overlayScene);
            scene.overlayScene.dispose();
            scene.overlayScene = null;
            return;
        }
        if (scene.subScene != null) {
            releaseScene(scene.subScene);
            scene.subScene.dispose();
            scene.subScene = null;
        }
    }

    public static void releaseScene(Disposable scene) {
        if (scene instanceof Drawable) {
            setParent((GridCell) null, (Drawable) scene);
        }
    }

    public static boolean isSceneReady(ActiveScene scene) {
        return scene != null && scene.resources != null && Engine.isLoaded(scene.resources);
    }

    public static void updateLayout(BoardScene scene) {
        scene.needsRedraw = true;
        scene.updatePainter();
    }

    /** Event 4 of the board: its actor's state changed; the scene is redrawn. */
    public static void notifyScene(byte event, BoardScene scene) {
        scene.lastEvent = event;
        scene.needsRedraw = true;
    }

    public static void showKeyInput(byte mode, BoardScene scene) {
        scene.keyMode = mode;
    }

    public static void show(ActiveScene scene) {
        setParent((GridCell) null, scene);
        scene.state = 0;
    }

    public static void unregister(ActiveScene scene) {
        scene.state = 0;
        scene.owner = null;
    }

    /** The next recorded key of a replay, or 0 once all are replayed (index then -1). */
    public static int nextKey(Counter counter) {
        if (counter.index < 0 || counter.index >= counter.count) {
            counter.index = -1;
            return 0;
        }
        counter.key = counter.keys[counter.index];
        counter.index++;
        return counter.key;
    }

    public static void placeLabel(short x, short y, TileMap label) {
        if (label != null) {
            label.x = x;
            label.y = y;
            label.refresh();
        }
    }

    /** Puts a node's sprite at its slot and row. */
    public static void placeNode(SceneNode node) {
        if (node.sprite != null) {
            node.sprite.x = (short) (node.index * node.sprite.width);
            node.sprite.y = (short) (node.offsetY * node.sprite.height);
            node.sprite.refresh();
        }
    }

    public static void setSelection(Canvas2 canvas, short index, boolean notify, boolean redraw) {
        canvas.selectedIndex = index;
        if (redraw) {
            canvas.repaint();
        }
    }

    public static void clearPiece(PieceState piece) {
        piece.kind = 0;
        piece.stamp++;
    }

    public static void copyText(short[] chars, ShortText text) {
        text.chars = new short[chars.length];
        System.arraycopy(chars, 0, text.chars, 0, chars.length);
    }

    /** Drops a screen-sized image: its memory is asked back at once. */
    public static void releaseImage(javax.microedition.lcdui.Image image) {
        if (image != null) {
            System.gc();
        }
    }

    public static void closeAudio(AudioPlayer player) {
        GameUtil.closePlayer(player);
    }

    /** Plays cue sound cue of the bank once, at full volume. */
    public static void playCue(int cue, SoundBank audio) {
        startSound((byte) cue, (byte) 1, false, 100, audio);
    }

    /**
     * Plays sound id of the bank at volume (0-100) with loops plays (-1 for ever): the mixer's
     * Engine.playSound. A sound still playing goes on unless restart is set.
     */
    public static void startSound(byte id, byte loops, boolean restart, int volume, SoundBank sounds) {
        Engine.playSound(id, loops, restart, volume, sounds);
    }

    /** Stops sound id of the bank; the bank counts it as not started any more. */
    public static void stopSound(byte id, SoundBank sounds) {
        if (Engine.hasSound(id, sounds)) {
            sounds.slots[id].active = false;
            if (sounds.slots[id].clip.player != null) {
                GameUtils.stopSlot(sounds.slots[id].clip.player);
            }
        }
    }

    /** The entry that holds the app's sounds (type 83): objects 0-7 the music tracks, 8-15 the cues, 16-31 the game's sounds. */
    public static final int SOUNDS = 5 << 15 | 5;

    /** The banks of the sound entry, read on first use. */
    public static SoundBank[] soundBanks;

    /**
     * Bank index of the sound entry (GameUtil.loadSounds): 0 the music tracks (8), 1 the cues (8),
     * 2 the game's sounds (16). Without the entry the banks are empty.
     */
    public static SoundBank soundBank(int index) {
        if (soundBanks == null) {
            soundBanks = new SoundBank[] { new SoundBank(8), new SoundBank(8), new SoundBank(16) };
            Asset asset = Engine.loadAsset(SOUNDS);
            int position = 0;
            for (int i = 0; i < soundBanks.length && Engine.isLoaded(asset); i++) {
                GameUtil.loadSounds(asset.record, (byte) 0, position, soundBanks[i].slots.length, soundBanks[i]);
                position += soundBanks[i].slots.length;
            }
        }
        return soundBanks[index];
    }

    /**
     * Track index of the music plays on the music channel (the mixer's channel 0) for ever, in
     * place of the one before; a track the bank lacks leaves the channel silent.
     */
    public static void playTrack(int index) {
        SoundBank tracks = soundBank(0);
        MediaChannel channel = GameUtil.getMixer().channels[0];
        SoundSlot slot = index >= 0 && index < tracks.slots.length ? tracks.slots[index] : null;
        AudioPlayer track = slot != null && slot.clip != null ? slot.clip.player : null;
        // the track before is no longer the channel's when it stops, so its listener leaves it stopped
        AudioPlayer before = channel.track;
        channel.track = track;
        if (before != track && before != null) {
            GameUtils.stopSlot(before);
        }
        Engine.playSound((byte) index, (byte) -1, false, 100, tracks);
    }

    public static void stopEffect(Sequence effect) {
        effect.stopped = true;
    }

    /** Item index of the registry: the asset in that slot. */
    public static Object findItem(int index, ItemRegistry registry) {
        return registry.items[index];
    }

    /** Shows the level's tiles (its number text) in the tile map. */
    public static void loadTiles(ShortText tiles, TileMap map) {
        map.text = tiles;
        map.refresh();
    }

    /** Input back to keys only: the panel hides and no key counts as held. */
    public static void resetInput(InputState input) {
        input.mode = 0;
        input.panelShown = false;
        for (int i = 0; i < input.pressed.length; i++) {
            input.pressed[i] = false;
        }
    }

    /** Shows the mode's goal value on the HUD view (as its frame). */
    public static void showTarget(int target, Drawable hud) {
        if (hud != null) {
            hud.frame = (byte) target;
            hud.refresh();
        }
    }

    /** Whether the slot can be used in the player's present state (the player is not locked). */
    public static boolean isInState(Slot slot, PlayerState player) {
        return slot != null && !player.locked;
    }

    /** Writes cell (row, column) of the board grid as taken by a piece of the given shape. */
    public static void setCell(int row, int column, int shape, Grid field) {
        if (field.columns[row] == null) {
            field.columns[row] = new Column();
        }
        field.columns[row].mask |= 1 << column;
        field.columns[row].extraMask &= ~(1 << column);
    }

    /** The layer plays the animation. */
    public static void addToLayer(GridCell layer, Animation animation) {
        layer.animation = animation;
        layer.stamp++;
    }

    // ---- the text pack header (GameUtil.loadTextHeader) ----
    public static byte chunkConfig;
    public static byte[] langEncodings;
    public static String[] langCodes = new String[0];
    public static byte[] langFontDiff;
    public static short[] numStrings;
    public static byte[] chunkFlags;
    public static byte[] chunkGroup;
    public static short[][] chunkSizes;
    public static short[] groupMaxSize;
    public static short[] groupMaxOffsets;
    public static byte[] chunkMaxLen;
    public static byte[][] chunkData;
    public static short[][] stringOffsets;
    /** Index of the language in use among the pack's languages. */
    public static int currentLanguage;
    /** The text pack's bytes (GameUtil.openTextFile), the chunk bodies read from them. */
    public static byte[] textPack;
    /** The chunk each group's buffers (chunkData, stringOffsets) hold now. */
    public static short[] groupChunks;

    /** A timed entity's list goes back to its first rows (top). */
    public static void scrollList(ListView list, int top) {
        Game.scrollTo(list, top);
    }

    /** Sets or clears a listener's active flag. */
    public static void setEventFlag(boolean active, Updatable listener) {
        listener.active = active;
    }

    /**
     * The log switch and prefix under loadTextHeader's names; like debugEnabled and logPrefix they
     * are off and empty unless a debug build sets them.
     */
    public static boolean debug;
    public static String logTag = "";

    // ---- the names family C's callers use for helpers that exist under another name ----

    public static boolean isLoaded(Asset asset) {
        return Engine.isLoaded(asset);
    }

    public static Asset loadResource(int id) {
        return Engine.loadAsset(id);
    }

    public static Asset loadFrame(int id) {
        return Engine.loadAsset(id);
    }

    public static void freeResource(Asset asset) {
        GameUtils.clearLine(asset);
    }

    public static void unload(Asset asset) {
        GameUtils.clearLine(asset);
    }

    public static void moveTo(short x, short y, Drawable drawable) {
        setPosition(x, y, drawable);
    }

    /** A hold on resource id: the loaded asset and its entry reader (released with release). */
    public static ParamsHandle obtain(int id) {
        return new ParamsHandle(Engine.loadAsset(id));
    }

    public static void release(ParamsHandle handle) {
        GameUtils.clearLine(handle.asset);
    }

    /** The pack's encoding mask as loadTextHeader reads it; it is copied to encodingMask there. */
    public static int textEncodings;

    // ---- play rules behind GameUtil.3/.5 ----

    /**
     * Sets a piece's board position and puts its blocks around it, laid out for the piece's
     * rotation (a turn sets the rotation first, then moves the piece to its kicked cell).
     */
    public static void moveTo(int column, int row, Piece piece) {
        piece.column = column;
        piece.row = row;
        if (piece.type >= 0 && piece.type <= 6) {
            refreshPiece(false, piece);
        }
        for (Block block = GameUtil.firstBlock(piece.blocks); block != null; block = block.next) {
            block.column = column + block.localX;
            block.row = row + block.localY;
            placeBlockSprite(block);
        }
    }

    /**
     * Lays the blocks of a piece out for its type and rotation; with refresh they also take their
     * board cells around the piece's position.
     */
    public static void refreshPiece(boolean refresh, Piece piece) {
        for (Block block = GameUtil.firstBlock(piece.blocks); block != null; block = block.next) {
            block.localX = GameUtil.shapeX(piece.type, piece.rotation, block.shapeIndex);
            block.localY = GameUtil.shapeY(piece.type, piece.rotation, block.shapeIndex);
            if (refresh) {
                block.column = piece.column + block.localX;
                block.row = piece.row + block.localY;
                placeBlockSprite(block);
            }
        }
    }

    /** True when the piece, moved by (dx, dy) in its own rotation, fits the board. */
    public static boolean canMove(int dx, int dy, Piece piece) {
        return canMove(dx, dy, piece.rotation, piece);
    }

    /**
     * True when every block of the piece, turned to rotation and moved by (dx, dy), lands on the
     * board in a cell that is empty or already its own.
     */
    public static boolean canMove(int dx, int dy, int rotation, Piece piece) {
        if (piece == null) {
            return false;
        }
        for (Block block = GameUtil.firstBlock(piece.blocks); block != null; block = block.next) {
            int column;
            int row;
            if (rotation == piece.rotation) {
                column = block.column + dx;
                row = block.row + dy;
            } else {
                column = piece.column + GameUtil.shapeX(piece.type, rotation, block.shapeIndex) + dx;
                row = piece.row + GameUtil.shapeY(piece.type, rotation, block.shapeIndex) + dy;
            }
            if (column < 0 || column > 9 || row < 0 || row > 39) {
                return false;
            }
            if (piece.board != null) {
                Block other = piece.board.rows[row].cells[column];
                if (other != null && other.piece != piece) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Drops the piece as far as it fits and returns the rows it fell. */
    public static int dropToBottom(Piece piece, GameSession game) {
        int distance = 0;
        while (canMove(0, 1, piece)) {
            GameUtil.shiftPiece(0, 1, true, piece);
            distance++;
        }
        return distance;
    }

    public static byte getPieceType(Piece piece) {
        return piece.type;
    }

    public static byte getBlockColor(Block block) {
        return block.color;
    }

    /** Kick offset along y for test (0-4) of a piece at a rotation (see GameUtil.kickTable). */
    public static int getKickY(int test, int rotation, Piece piece) {
        int[] table = GameUtil.kickTable(piece);
        return table == null ? 0 : table[(rotation & 3) * 10 + test * 2 + 1];
    }

    /** Enters a play phase; with keepTimer the phase timer runs on. */
    public static void setState(byte state, boolean keepTimer, GameSession game) {
        int timer = game.phase.timer;
        GameUtil.setPhase(state, game.phase);
        if (keepTimer) {
            game.phase.timer = timer;
        }
    }

    /** Mode 5: keeps the goal the hard drop was aimed at. */
    public static void recordGoal(int goal, GameSession game) {
        game.recordedGoal = goal;
        if (goal >= 0 && goal < game.goals.length) {
            game.goals[goal]++;
        }
    }

    /** Mode 10 scores hard drops only while the session allows it. */
    public static boolean scoresHardDrop(GameSession game) {
        return game.hardDropScores;
    }

    /** Milliseconds between rows: the board's fall delay (GameUtil.setLevel, applyFastDrop). */
    public static int fallDelay(GameSession game) {
        return game.board.fallDelay > 0 ? game.board.fallDelay : 1;
    }

    /**
     * Mode 5's assist: the ghost shows where the current piece would land.
     */
    public static void refreshAssist(GameSession game) {
        Piece piece = game.current;
        if (piece == null) {
            game.ghost = null;
            return;
        }
        Piece ghost = game.ghost;
        if (ghost == null || ghost.type != piece.type) {
            ghost = new Piece(piece.type);
            game.ghost = ghost;
        }
        ghost.board = piece.board;
        ghost.rotation = piece.rotation;
        refreshPiece(false, ghost);
        moveTo(piece.column, piece.row, ghost);
        // the ghost is not on the board, so it only meets other pieces' blocks and the current
        // piece's own cells stay free while it sinks
        while (canMove(0, 1, ghost)) {
            GameUtil.shiftPiece(0, 1, false, ghost);
        }
    }

    /** Marks the display slot a piece is in: 0 on the board, 1 held or queued. */
    public static void setPieceSlot(byte slot, Piece piece) {
        if (piece != null) {
            piece.mark = slot;
        }
    }

    public static void markPiece(byte mark, Piece piece) {
        if (piece != null) {
            piece.mark = mark;
        }
    }

    /** The hold panel needs redrawing. */
    public static void updateHoldDisplay(GameSession game) {
        if (game.scene != null) {
            game.scene.dirty = true;
        }
    }

    /** Restarts the lock delay of a landed piece. */
    public static void resetLockTimer(GameSession game) {
        game.lockTimer = 0;
    }

    /** After a sideways move: a piece moved off a ledge falls again; the ghost follows. */
    public static void onPieceMoved(GameSession game) {
        if (GameUtil.phaseOf(game.phase) == 5 && canMove(0, 1, game.current)) {
            setState((byte) 4, false, game);
            game.dropTimer = fallDelay(game);
        }
        if (game.ghost != null && game.mode != 5) {
            refreshAssist(game);
        }
        if (game.scene != null) {
            game.scene.dirty = true;
        }
    }

    public static void onPieceRotated(GameSession game) {
        onPieceMoved(game);
    }

    /**
     * Settles the combo at the end of a turn: no new rows since the last turn breaks it.
     */
    public static void updateCombo(int total, ComboState combo) {
        if (total == combo.lastTotal) {
            combo.counts[1] = 0;
        }
        combo.lastTotal = total;
    }

    /** Keeps an event (type, value) in the combo's ring of the last eight. */
    public static void addComboEvent(byte type, int value, ComboState combo) {
        int slot = combo.eventCount % combo.events.length;
        combo.events[slot] = type;
        combo.eventValues[slot] = value;
        combo.eventCount++;
    }

    /** Mode 12: counts the target blocks (state 12) still on the board. */
    public static void updateTargets(GameSession game) {
        int left = 0;
        Board board = game.board;
        for (int row = board.top; row < 40; row++) {
            BoardRow line = board.rows[row];
            for (int col = 0; col < 10; col++) {
                Block block = line.cells[col];
                if (block != null && block.state == 12) {
                    left++;
                }
            }
        }
        game.targetsLeft = left;
    }

    /** Mode 12: progress is the number of targets cleared so far. */
    public static void countTargets(GameSession game) {
        game.progress = game.goal - game.targetsLeft;
    }

    public static boolean targetsCleared(GameSession game) {
        return game.targetsLeft == 0;
    }

    public static void finishChallenge(Condition challenge) {
        challenge.active = false;
        challenge.finished = true;
    }

    /** Puts the special piece of mode 0 into a state. */
    public static void setSpecialState(byte state, Piece piece) {
        piece.state = state;
    }

    /** The session of the running game. */
    public static GameSession currentSession() {
        return ((GameMain) Engine.host.game).world.session;
    }

    /** Empties the board of a session: 40 rows, row 0 at the top. */
    public static void initBoard(GameSession game, Board board) {
        board.game = game;
        board.top = 40;
        board.rows = new BoardRow[40];
        for (int i = 0; i < 40; i++) {
            board.rows[i] = new BoardRow(i);
        }
        board.highlightLayer = new Block[40][10];
        board.markerLayer = new Block[40][10];
        board.pieces = new PieceList();
    }

    /** Adds a piece to the front of the list. */
    public static void addPiece(Piece piece, PieceList list) {
        piece.nextPiece = list.first;
        list.first = piece;
        list.count++;
    }

    public static Piece firstPiece(PieceList list) {
        return list.first;
    }

    /**
     * Takes a cleared block out of its piece; a piece left without blocks leaves the board's
     * piece list.
     */
    public static void removeBlock(Block block) {
        if (block == null) {
            return;
        }
        Piece piece = block.piece;
        if (block.sprite != null) {
            attachNode((Group) null, (Widget2) block.sprite);
            releaseBlock(block);
        }
        if (piece == null || piece.blocks == null) {
            return;
        }
        int n = 0;
        for (int i = 0; i < piece.blocks.length; i++) {
            if (piece.blocks[i] != block) {
                n++;
            }
        }
        Block[] rest = new Block[n];
        n = 0;
        for (int i = 0; i < piece.blocks.length; i++) {
            if (piece.blocks[i] != block) {
                rest[n++] = piece.blocks[i];
            }
        }
        for (int i = 0; i < rest.length; i++) {
            rest[i].next = i + 1 < rest.length ? rest[i + 1] : null;
        }
        piece.blocks = rest;
        block.next = null;
        block.piece = null;
        if (rest.length == 0) {
            piece.active = false;
            Board board = piece.board;
            if (board != null && board.pieces != null) {
                removePiece(piece, board.pieces);
            }
        }
    }

    public static void removePiece(Piece piece, PieceList list) {
        Piece previous = null;
        for (Piece p = list.first; p != null; p = p.nextPiece) {
            if (p == piece) {
                if (previous == null) {
                    list.first = p.nextPiece;
                } else {
                    previous.nextPiece = p.nextPiece;
                }
                p.nextPiece = null;
                list.count--;
                return;
            }
            previous = p;
        }
    }

    /**
     * Raises the board by count rows: every row moves up and the bottom rows fill with blocks
     * leaving one hole each.
     */
    public static void raiseRows(int count, GameSession game) {
        Board board = game.board;
        for (int n = 0; n < count; n++) {
            if (board.top <= 0) {
                game.over = true;
                return;
            }
            // every piece on the board moves one row up
            GameUtil.applyToRows(0, 39, board);
            for (int row = board.top; row < 40; row++) {
                BoardRow line = board.rows[row];
                BoardRow upper = board.rows[row - 1];
                for (int col = 0; col < 10; col++) {
                    Block block = line.cells[col];
                    if (block != null) {
                        GameUtil.clearCell(col, line);
                        GameUtil.setCell(col, block, upper);
                    }
                }
            }
            board.top--;
            int hole = GameUtil.randomInRange(0, 9);
            Piece garbage = new Piece((byte) 7);
            garbage.board = board;
            garbage.flags |= 2;
            Block first = garbage.blocks[0];
            Block[] blocks = new Block[9];
            int k = 0;
            for (int col = 0; col < 10; col++) {
                if (col == hole) {
                    continue;
                }
                Block block = k == 0 ? first : new Block();
                block.piece = garbage;
                block.owner = garbage;
                block.color = 7;
                blocks[k] = block;
                if (k > 0) {
                    blocks[k - 1].next = block;
                }
                GameUtil.setCell(col, block, board.rows[39]);
                k++;
            }
            garbage.blocks = blocks;
            garbage.active = true;
            addPiece(garbage, board.pieces);
        }
    }

    /** The app holder under GameUtil.3's name. */
    public static AppHolder engine = Engine.host;

    /** Modes 1 and 2 let whole pieces fall after a clear (sticky gravity). */
    public static boolean usesStickyGravity(GameSession game) {
        return game.stickyGravity;
    }

    /** Line gravity: rows drop as whole pieces, but only pieces joined by a group. */
    public static boolean usesLineGravity(GameSession game) {
        return game.lineGravity;
    }

    /** Puts a block's sprite where its cell or slot is. */
    public static void placeBlockSprite(Block block) {
        if (block.sprite == null) {
            return;
        }
        Piece piece = block.piece;
        if (piece == null || piece.active || piece.displayMode == 2) {
            GameUtil.placeOnBoard(block);
        }
    }

    /** A block gives up its sprite, which now belongs elsewhere or goes. */
    public static void releaseBlock(Block block) {
        block.sprite = null;
        block.parts = null;
    }

    /** Empties every slot of an effect list. */
    public static void clearEffects(SegmentList[] effects) {
        if (effects == null) {
            return;
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i] = null;
        }
    }

    /**
     * Moves a widget under a new parent (a group, a component, a container), or off the screen
     * for a null parent.
     */
    public static void attachNode(Widget parent, Widget2 widget) {
        if (widget == null) {
            return;
        }
        if (parent != null) {
            parent.add(widget);
        } else if (widget.parent instanceof Widget) {
            ((Widget) widget.parent).remove(widget);
        }
    }

    /** Points an emitter at a target widget (null unbinds it) with a rate. */
    public static void bindEmitter(Widget2 target, int rate, Emitter emitter) {
        emitter.target = target;
        emitter.rate = rate;
        emitter.active = target != null;
    }

    /** Gives a loaded resource back. */
    public static void release(Asset asset) {
        Engine.releaseAsset(asset);
    }

    /** The pop-up after the current one, wrapping after the last. */
    public static int nextPopupIndex(PopupQueue queue) {
        int next = queue.index + 1;
        if (next >= queue.popups.length) {
            next = 0;
        }
        return next;
    }

    /** Frame set index of a resource. */
    public static Frames getFrames(Asset pack, int index) {
        Object value = GameUtil.findNode(pack, index);
        if (value instanceof Frames) {
            return (Frames) value;
        }
        if (value instanceof short[]) {
            return new Frames((short[]) value, index);
        }
        return null;
    }

    /** Text index of a resource (an empty text when there is none). */
    public static ShortText getText(Asset pack, int index) {
        Object value = GameUtil.findNode(pack, index);
        if (value instanceof ShortText) {
            return (ShortText) value;
        }
        // a text pack's strings are family A's Text
        if (value instanceof Text) {
            return new ShortText(((Text) value).chars);
        }
        return new ShortText();
    }

    /** Draws a text box with a frame set. */
    public static void applyFrames(Frames frames, TextBox box) {
        box.frames = frames;
    }

    public static void setBoxSize(short width, short height, TextBox box) {
        box.setSize(width, height);
        if (box.wrap) {
            rewrap(box);
        }
    }

    /**
     * Breaks a box's text into lines that fit its width: at spaces where it can, and counts the
     * lines.
     */
    public static void rewrap(TextBox box) {
        if (box.text == null) {
            box.lineCount = 0;
            box.lineStarts = new int[0];
            return;
        }
        short[] chars = box.text.chars;
        int length = textLength(chars);
        int perLine = box.width / 6;
        if (perLine < 1) {
            perLine = 1;
        }
        int[] starts = new int[length + 1];
        int lines = 0;
        int start = 0;
        while (start < length) {
            starts[lines++] = start;
            int end = start + perLine;
            if (end >= length) {
                break;
            }
            int space = end;
            while (space > start && chars[space] != ' ') {
                space--;
            }
            start = space > start ? space + 1 : end;
        }
        box.lineCount = lines;
        box.lineStarts = new int[lines];
        System.arraycopy(starts, 0, box.lineStarts, 0, lines);
    }

    /** Gives a box a new text and wraps it again. */
    public static void setText(ShortText text, TextBox box) {
        box.text = text;
        if (box.wrap) {
            rewrap(box);
        }
    }

    /** Appends a plain string to a text. */
    public static void appendText(String string, ShortText text) {
        append(new ShortText(string).chars, text);
    }

    public static void setPosition(short x, short y, Widget2 widget) {
        widget.x = x;
        widget.y = y;
    }

    /** Child index of a widget, or null. */
    public static Widget2 childAt(int index, Widget widget) {
        if (index < 0 || index >= widget.childCount()) {
            return null;
        }
        return widget.childAt(index);
    }

    /** Frames the cursor the way its style says and shows it. */
    public static void resetCursor(Highlight cursor, byte style) {
        cursor.style = style;
        cursor.highlighted = true;
        cursor.visible = true;
    }

    /** Fits the cursor to a widget's first child, inside the widget. */
    public static void placeCursor(Highlight cursor, Widget2 target, Widget widget) {
        if (target == null) {
            target = widget;
        }
        cursor.x = target.x;
        cursor.y = target.y;
        cursor.setSize(target.width, target.height);
        cursor.visible = true;
    }

    /** Shows the current frame of an animated icon. */
    public static void refreshAnimation(AnimatedIcon icon) {
        GameUtil.applyFrame(icon.frame, icon);
    }

    public static void stopAnimation(AnimatedIcon icon) {
        icon.animating = false;
    }

    /**
     * How far content must move to bring target into view: delta[0] across, delta[1] down
     * (negative moves the content up). With centre the target is centred.
     */
    public static void computeScroll(short[] delta, Widget2 target, boolean centre, Container content) {
        delta[0] = 0;
        delta[1] = 0;
        if (target == null) {
            return;
        }
        if (centre) {
            delta[0] = (short) ((content.width - target.width) / 2 - target.x - content.x);
            delta[1] = (short) ((content.height - target.height) / 2 - target.y - content.y);
            return;
        }
        delta[0] = (short) -(target.x + content.x);
        delta[1] = (short) -(target.y + content.y);
    }

    /** Furthest the content of a vertical view may scroll up. */
    public static short maxScrollY(ScrollView view) {
        return (short) (view.content.y + view.viewSize - GameUtil.contentExtent(view));
    }

    /** True while panel id of the set is open. */
    public static boolean isPanelOpen(byte id, Menus menus) {
        return menus.entries[id] != null;
    }

    public static void setEnabled(boolean enabled, RecordEntry entry) {
        entry.enabled = enabled;
    }

    /** Writes an int big-endian into a record stream. */
    public static void writeInt(int value, Stream stream) {
        byte[] buffer = stream.buffer;
        int position = stream.position;
        buffer[position] = (byte) (value >> 24);
        buffer[position + 1] = (byte) (value >> 16);
        buffer[position + 2] = (byte) (value >> 8);
        buffer[position + 3] = (byte) value;
        stream.position = position + 4;
    }

    /** Writes length bytes of data into a record stream. */
    public static void writeBytes(byte[] data, int length, Stream stream) {
        System.arraycopy(data, 0, stream.buffer, stream.position, length);
        stream.position += length;
    }

    /** Record store names are at most 32 characters long. */
    public static int clampLength(int length) {
        return length > 32 ? 32 : length;
    }

    // ---- GameUtil.5 ----

    public static boolean debugEnabled;
    /** Bit e is set for each single-byte encoding e with a table in /charmap. */
    public static int encodingMask;
    public static short[] charMap;
    public static byte[] byteBuffer = new byte[8];
    /** Header text of the more-games list. */
    public static ShortText listHeader;
    /** Layer the menu is being built on, and the depth of open build sections. */
    public static int currentLayer;
    public static int sectionDepth;
    public static int[] sections = new int[8];
    /** Milliseconds a world tick advances when no clock was read yet. */
    public static final int TICK = 50;

    /** Queued piece index of a queue, or null. */
    public static Piece getQueuedPiece(int index, PieceQueue queue) {
        if (queue == null || index < 0 || index >= queue.count) {
            return null;
        }
        return queue.pieces[index];
    }

    /** Child index of a sprite group, or null. */
    public static Sprite getChild(int index, SpriteGroup group) {
        if (index < 0 || index >= group.childCount()) {
            return null;
        }
        return (Sprite) group.childAt(index);
    }

    /** Moves a sprite into a group, or off the screen for a null group. */
    public static void attachSprite(SpriteGroup group, Sprite sprite) {
        attachNode(group, sprite);
    }

    public static void setSize(short width, short height, Sprite sprite) {
        sprite.setSize(width, height);
    }

    /** Sum of a sprite's left and right margins. */
    public static short getMarginX(Sprite sprite) {
        if (sprite instanceof SpriteGroup) {
            SpriteGroup group = (SpriteGroup) sprite;
            return (short) (group.marginLeft + group.marginRight);
        }
        return 0;
    }

    /**
     * Gives a piece a new state and target: states 1, 2 and 4 (from its colour) start it moving
     * toward target column target - 1; state 0 marks the queue head.
     */
    public static void applyPieceState(Piece piece, byte state, GameState world) {
        if (piece == null) {
            return;
        }
        piece.state = state;
        for (Block block = GameUtil.firstBlock(piece.blocks); block != null; block = block.next) {
            block.state = state;
        }
        if (world != null) {
            world.redrawNeeded = true;
        }
    }

    /** Opens the world's template for editing: it leaves the board while it is repainted. */
    public static void prepareTemplate(GameState world) {
        Piece template = world.templatePiece;
        if (template != null) {
            template.active = false;
        }
    }

    /** Closes the template edit: the template's blocks take the repainted parts. */
    public static void finishTemplate(GameState world) {
        Piece template = world.templatePiece;
        if (template == null) {
            return;
        }
        for (Block block = GameUtil.firstBlock(template.blocks); block != null; block = block.next) {
            placeBlockSprite(block);
        }
        world.redrawNeeded = true;
    }

    /** Mode 5 start: the world's current piece is shown with its landing assist. */
    public static void startSpecialMode(GameState world) {
        GameSession game = world.session;
        if (game != null) {
            refreshAssist(game);
        }
    }

    /** The start field of the world's level: ten cells a row for the forty rows. */
    public static byte[][] createFieldData(GameState world) {
        byte[][] cells = new byte[40][10];
        Board field = world.pieceData;
        if (field != null && field.rows != null) {
            for (int row = 0; row < 40; row++) {
                for (int col = 0; col < 10; col++) {
                    Block block = field.rows[row].cells[col];
                    cells[row][col] = block != null ? (byte) (block.color + 1) : 0;
                }
            }
        }
        return cells;
    }

    /**
     * One world tick: the running game advances by the time since the last tick and the world
     * takes its end state.
     */
    public static void tick(GameState world) {
        long now = System.currentTimeMillis();
        int elapsed = world.lastTick == 0 ? TICK : (int) (now - world.lastTick);
        world.lastTick = now;
        GameSession game = world.session;
        if (game == null) {
            return;
        }
        GameUtil.stepGame(elapsed, game);
        if (game.over) {
            world.ended = true;
        }
        world.currentPiece = game.current;
    }

    /** Updates slot i of a line with a value. */
    public static void updateSlot(int slot, byte value, BlockLine line) {
        line.values[slot] = value;
    }

    /** Sets a block's state; with clear it also leaves its board cell. */
    public static void setBlockState(byte state, boolean clear, Block block) {
        block.state = state;
        if (clear && block.piece != null && block.piece.board != null && block.row >= 0 && block.row < 40) {
            BoardRow row = block.piece.board.rows[block.row];
            if (row.cells[block.column] == block) {
                GameUtil.clearCell(block.column, row);
            }
        }
    }

    /**
     * True when the block's cell, moved by (dx, dy), lies on the board and is held by the
     * block itself.
     */
    public static boolean checkCell(int cellKey, int dx, int dy, Piece piece) {
        for (Block block = GameUtil.firstBlock(piece.blocks); block != null; block = block.next) {
            if (block.cellKey != cellKey) {
                continue;
            }
            int row = block.row + dy;
            int col = block.column + dx;
            if (row < 0 || row > 39 || col < 0 || col > 9 || piece.board == null) {
                return false;
            }
            return piece.board.rows[row].cells[col] == block;
        }
        return false;
    }

    /** Stores a cell's data value into the row's cell index cell (a negative value empties it). */
    public static void updateRow(int cell, byte value, BoardRow row) {
        int col = cell % 10;
        if (value < 0 && row.cells[col] != null) {
            GameUtil.clearCell(col, row);
        } else if (row.cells[col] != null) {
            row.cells[col].cellData = value;
        }
    }

    /** Stops a channel's clip. */
    public static void stopChannel(MediaChannel channel) {
        channel.playing = false;
        if (channel.clip != null && channel.clip.player != null) {
            try {
                channel.clip.player.stop();
            } catch (Exception e) {
                // a player that cannot stop is left as it is
            }
        }
    }

    /** Frees a clip's player. */
    public static void releaseClip(MediaClip clip) {
        if (clip.player != null) {
            try {
                clip.player.close();
            } catch (Exception e) {
                // already closed
            }
            clip.player = null;
        }
    }

    /** Starts a channel's clip with a loop count (-1 loops for ever) when the channel is on. */
    public static void startChannel(int loops, MediaChannel channel) {
        if (channel.clip == null || channel.clip.player == null || !channel.enabled) {
            return;
        }
        try {
            channel.clip.player.setLoopCount(loops == 0 ? 1 : loops);
            channel.clip.player.start();
            channel.playing = true;
        } catch (Exception e) {
            channel.playing = false;
        }
    }

    public static void setEnabled(boolean enabled, MediaChannel channel) {
        channel.enabled = enabled;
        if (!enabled) {
            stopChannel(channel);
        }
    }

    /** Applies the channel's volume to its player. */
    public static void refreshChannel(MediaChannel channel) {
        if (channel.clip == null || channel.clip.player == null) {
            return;
        }
        javax.microedition.media.control.VolumeControl control = (javax.microedition.media.control.VolumeControl) channel.clip.player.getControl("VolumeControl");
        if (control != null) {
            control.setLevel(channel.enabled ? channel.volume : 0);
        }
    }

    /** Frees a media handle of a clip; with keep the clip keeps its player. */
    public static void releaseHandle(int handle, boolean keep, MediaClip clip) {
        if (!keep) {
            releaseClip(clip);
        }
    }

    /** Selects the layer the menu is being built on. */
    public static void selectLayer(int layer) {
        currentLayer = layer;
    }

    /** Opens a build section of the menu. */
    public static void beginSection(int id) {
        if (sectionDepth < sections.length) {
            sections[sectionDepth] = id;
        }
        sectionDepth++;
    }

    /** Closes the build section opened last. */
    public static void endSection(int id) {
        if (sectionDepth > 0) {
            sectionDepth--;
        }
    }

    /** Splits a product text at commas into the list's entries. */
    public static void fillList(ShortText source, MoreGamesList list) {
        short[] chars = source.chars;
        int length = textLength(chars);
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (chars[i] == ',') {
                count++;
            }
        }
        ShortText[] entries = new ShortText[length > 0 ? count + 1 : 0];
        int start = 0;
        int n = 0;
        for (int i = 0; i <= length && length > 0; i++) {
            if (i == length || chars[i] == ',') {
                entries[n++] = new ShortText(source, start, i - start);
                start = i + 1;
            }
        }
        list.entries = entries;
    }

    /** Drops empty entries from the list. */
    public static void layoutList(MoreGamesList list) {
        int n = 0;
        for (int i = 0; i < list.entries.length; i++) {
            if (textLength(list.entries[i].chars) > 0) {
                n++;
            }
        }
        ShortText[] kept = new ShortText[n];
        n = 0;
        for (int i = 0; i < list.entries.length; i++) {
            if (textLength(list.entries[i].chars) > 0) {
                kept[n++] = list.entries[i];
            }
        }
        list.entries = kept;
    }

    /** Copies the text of a key into a title. */
    public static void applyText(ShortText text, ShortText title) {
        GameUtil.setChars(text.chars, 0, textLength(text.chars), title);
    }

    /** Draws a frame region of an image at (x, y). */
    public static void drawRegion(javax.microedition.lcdui.Image image, short x, short y, short srcX, short srcY, short width, short height, Level target) {
        if (image == null || target.graphics == null) {
            return;
        }
        target.graphics.drawRegion(image, srcX, srcY, width, height, javax.microedition.lcdui.game.Sprite.TRANS_NONE, x + target.offsetX, y + target.offsetY, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    /**
     * Draws a frame region turned by its transform (mirror bit 1, turn bit 2) about the anchor,
     * at (x + dx, y + dy).
     */
    public static void drawRegionTransformed(javax.microedition.lcdui.Image image, short mirror, short turn, short dx, short dy, short srcX, short srcY, short width, short height, short x, short y, short anchorX, short anchorY, Level target) {
        if (image == null || target.graphics == null) {
            return;
        }
        int transform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
        if (mirror != 0 && turn != 0) {
            transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
        } else if (mirror != 0) {
            transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
        } else if (turn != 0) {
            transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
        }
        target.graphics.drawRegion(image, srcX, srcY, width, height, transform, x + dx + anchorX + target.offsetX, y + dy + anchorY + target.offsetY, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    /** Enables or disables a widget: a disabled one is hidden and takes no input. */
    public static void setEnabled(boolean enabled, Widget2 widget) {
        if (widget != null) {
            widget.visible = enabled;
        }
    }

    /** Lays a view's items out one after the other along its axis. */
    public static void layout(ScrollView view) {
        int position = 0;
        int count = view.childCount();
        for (int i = 0; i < count; i++) {
            Widget2 item = view.childAt(i);
            if (view.vertical) {
                item.y = (short) position;
                position += item.height;
            } else {
                item.x = (short) position;
                position += item.width;
            }
        }
        view.itemCount = count;
    }

    // ---- family C's shared state and helpers behind GameUtil.4 ----

    /** The app holder under the name GameUtil.4 reads; .active is the app. */
    public static AppHolder stage = Engine.host;
    /** The LCDUI canvas (MAP "Shared state"); set where the start makes the canvas. */
    public static javax.microedition.lcdui.Canvas canvas;
    /** The draw context of the frame being drawn. */
    public static Level drawContext;

    /** Outlines the focus rectangle (screen coordinates) in the draw context. */
    public static void drawFocusRect(short x, short y, short width, short height, Level context) {
        if (context == null || width <= 0 || height <= 0) {
            return;
        }
        javax.microedition.lcdui.Graphics g = context.graphics;
        g.setColor(0xffffff);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * The glyph record of character ch in the font (binary search of the records' first shorts),
     * or 65535 when the font has no glyph for it.
     */
    public static int glyphIndex(short ch, BitmapFont font) {
        short[] records = font.indices;
        if (records == null) {
            return 65535;
        }
        int key = ch & 0xffff;
        int low = 0;
        int high = (records.length >> 3) - 1;
        while (low <= high) {
            int mid = low + high >> 1;
            int code = records[mid << 3] & 0xffff;
            if (code == key) {
                return mid;
            }
            if (key < code) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return 65535;
    }

    /** True for a cell of the 4x4 neighbour grid. */
    public static boolean isInsideGrid(int column, int row) {
        return column >= 0 && column < 4 && row >= 0 && row < 4;
    }

    /**
     * The code (as detectLanguage reads it) of the text pack's language in use.
     */
    public static short languageCode() {
        return (short) Engine.languageCodeOf(currentLanguage);
    }

    /**
     * Puts a message on its channel: its type byte, then the bytes written so far. With flush the
     * message is emptied for the next one.
     */
    public static void send(boolean flush, Message message) {
        Channel channel = message.channel;
        if (channel != null && channel.enabled) {
            int length = message.position;
            int needed = channel.count + 1 + length;
            if (needed > channel.commands.length) {
                byte[] grown = new byte[needed + 16];
                System.arraycopy(channel.commands, 0, grown, 0, channel.count);
                channel.commands = grown;
            }
            channel.commands[channel.count++] = (byte) message.type;
            System.arraycopy(message.buffer, 0, channel.commands, channel.count, length);
            channel.count += length;
        }
        if (flush) {
            message.position = 0;
        }
    }

    public static void setSize(short width, short height, Widget2 widget) {
        widget.setSize(width, height);
    }

    /** Sets the clip of the draw context and of its Graphics. */
    public static void setClip(short x, short y, short width, short height, Level context) {
        Platform.setClip(x, y, width, height, context);
    }

    /** The last item of a scroll view (its last child), or null. */
    public static Drawable lastItem(ScrollView view) {
        int count = view.childCount();
        if (count == 0) {
            return null;
        }
        return (Drawable) view.childAt(count - 1);
    }

    /** The height the items of a scroll view span, from the first one's top to the last one's bottom. */
    public static short contentHeight(ScrollView view) {
        if (view.childCount() == 0) {
            return 0;
        }
        Widget2 first = view.childAt(0);
        Drawable last = lastItem(view);
        return (short) (last.y + last.height - first.y);
    }

    /** True when the set has a track with that id. */
    public static boolean hasTrack(byte id, TrackSet tracks) {
        return tracks != null && id >= 0 && id < tracks.entries.length && tracks.entries[id] != null;
    }

    /** Stops track id of the set: its player stops and the track counts as finished. */
    public static void stopTrack(byte id, TrackSet tracks) {
        if (!hasTrack(id, tracks)) {
            return;
        }
        Track track = tracks.entries[id];
        synchronized (GameUtil.getMixer()) {
            if (track.player != null && track.player.player != null) {
                try {
                    track.player.player.stop();
                } catch (Exception e) {
                }
            }
            track.finished = true;
        }
    }

    /** The tile pictures by image id (0-6 the piece colours, 16, 17 and 1 the special cells). */
    public static Picture[] tileImages = new Picture[18];

    /** The picture of tile image id, or null for -1 or one not loaded. */
    public static Picture tileImage(byte id, byte variant) {
        if (id < 0 || id >= tileImages.length) {
            return null;
        }
        return tileImages[id];
    }

    /** The tile's effect shows the picture, sized to it. */
    public static void applyTileImage(byte id, Picture picture, SceneNode node) {
        Effect effect = node.effect;
        if (effect == null) {
            return;
        }
        effect.frame = picture;
        if (picture != null) {
            effect.setSize(picture.width, picture.height);
        }
        effect.refresh();
    }

    /** A picture gives up its image. */
    public static void releaseImage(Picture picture) {
        picture.image = null;
    }

    /** Every sound of a bank stops and its player is closed. */
    public static void releaseSound(SoundBank bank) {
        for (int i = 0; i < bank.slots.length; i++) {
            SoundSlot slot = bank.slots[i];
            if (slot != null && slot.clip != null && slot.clip.player != null) {
                GameUtil.closePlayer(slot.clip.player);
                slot.clip.player = null;
                slot.active = false;
            }
        }
    }

    /** The widget is drawn again. */
    public static void invalidate(boolean all, Widget2 widget) {
        if (widget != null) {
            widget.refresh();
        }
    }

    /** The index of the first ch in text from from on, or -1. */
    public static int indexOf(short ch, int from, ShortText text) {
        int length = textLength(text.chars);
        for (int i = from; i < length; i++) {
            if (text.chars[i] == ch) {
                return i;
            }
        }
        return -1;
    }

    /** Flag bit of a board's flag word index. */
    public static boolean hasFlag(int index, int bit, Board board) {
        return (board.flags[index] & 1 << bit) != 0;
    }

    /** Sends event id to the board scene. */
    public static void dispatchEvent(byte id, BoardScene scene) {
        scene.dispatchEvent((Drawable2) null, id, 0);
    }

    // ---- GameUtil.4's names for members that hold the work (aliases) ----

    public static void disposeActor(ActorState actor) {
        GameUtil.disposeActor(actor);
    }

    public static void resetActor(ActorState actor) {
        GameUtil.resetActorState(actor);
    }

    public static boolean isIdle(ActorState actor) {
        return GameUtil.isIdle(actor);
    }

    /** The chars before the 0 that ends them (textLength). */
    public static int length(short[] chars) {
        return textLength(chars);
    }

    /** The last item of a menu (Engine.lastItem). */
    public static Drawable lastItem(WidgetList list) {
        return (Drawable) Engine.lastItem(list);
    }

    /** Child index of a scroll thumb. */
    public static Drawable childAt(int index, ScrollThumb thumb) {
        return (Drawable) childAt(index, (Widget) thumb);
    }

    public static short getClipX(Level context) {
        return Engine.getClipX(context);
    }


    // ---- texts, streams, pieces and assets behind GameUtil.6 ----

    public static AppHolder holder = Engine.host;

    public static String logPrefix = "";
    public static StringBuffer logBuffer;

    /** Number of characters before the 0 terminator (the whole array when there is none). */
    public static int textLength(short[] chars) {
        if (chars == null) {
            return 0;
        }
        int length = 0;
        while (length < chars.length && chars[length] != 0) {
            length++;
        }
        return length;
    }

    public static boolean textEquals(ShortText first, ShortText second) {
        int length = textLength(first.chars);
        if (length != textLength(second.chars)) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (first.chars[i] != second.chars[i]) {
                return false;
            }
        }
        return true;
    }

    /** Appends the characters of chars to text, in place, and returns text. */
    public static ShortText append(short[] chars, ShortText text) {
        int length = textLength(text.chars);
        int added = textLength(chars);
        short[] joined = new short[length + added + 1];
        if (length > 0) {
            System.arraycopy(text.chars, 0, joined, 0, length);
        }
        if (added > 0) {
            System.arraycopy(chars, 0, joined, length, added);
        }
        text.chars = joined;
        return text;
    }

    /** A new text: text followed by chars; text itself is left as it is. */
    public static ShortText joinText(short[] chars, ShortText text) {
        return append(chars, new ShortText(text));
    }

    /** The length characters of text from start, as a String. */
    public static String substring(ShortText text, int start, int length) {
        return new String(GameUtils.toChars(text.chars, start, length));
    }

    /** A new text of the characters of text from start up to end (excluded). */
    public static ShortText subText(int start, int end, ShortText text) {
        int length = textLength(text.chars);
        if (end > length) {
            end = length;
        }
        if (start > end) {
            start = end;
        }
        return new ShortText(text, start, end - start);
    }

    public static ChunkDecoder firstPiece(LayerChain chain) {
        return chain.head;
    }

    /**
     * Gives the piece its own grid on board with count cells chained through parent, every cell
     * at offset (0,0) from the piece's origin and owned by the board's playfield.
     */
    public static void initPiece(Grid board, int count, ChunkDecoder piece) {
        Grid cells = new Grid(board);
        World world = board.owner != null ? board.owner.playfield : null;
        piece.stream = cells;
        piece.owner = world;
        piece.count = count;
        for (int i = 0; i < count; i++) {
            SceneNode node = new SceneNode(world, null);
            node.parent = cells.nodes;
            cells.nodes = node;
        }
    }

    /**
     * Builds a piece of four cells of the given type: the first at the origin, the other three at
     * the offsets (x, y pairs) given.
     */
    private static void buildShape(byte type, int[] offsets, Grid grid, int count, ChunkDecoder piece) {
        initPiece(grid, count, piece);
        SceneNode node = GameUtil.firstNode(piece.stream);
        GameUtil.setCellType(type, node);
        for (int i = 0; i < offsets.length; i += 2) {
            node = node.parent;
            GameUtil.setCellType(type, node);
            node.offsetX = offsets[i];
            node.offsetY = offsets[i + 1];
        }
    }

    /** The single-cell special piece. */
    public static void loadChunk(Grid grid, int count, ChunkDecoder piece) {
        initPiece(grid, count, piece);
        GameUtil.setCellType((byte) 8, GameUtil.firstNode(piece.stream));
    }

    /** T: three in a row with one above the middle. */
    public static void loadPackedChunk(Grid grid, int count, ChunkDecoder piece) {
        buildShape((byte) 5, new int[] { -1, 0, 1, 0, 0, -1 }, grid, count, piece);
    }

    /** Z: two on top to the left, two below to the right. */
    public static void loadTableChunk(Grid grid, int count, ChunkDecoder piece) {
        buildShape((byte) 6, new int[] { -1, -1, 0, -1, 1, 0 }, grid, count, piece);
    }

    /** L: three in a row with one above the right end. */
    public static void loadTiledChunk(Grid grid, int count, ChunkDecoder piece) {
        buildShape((byte) 2, new int[] { -1, 0, 1, 0, 1, -1 }, grid, count, piece);
    }

    /** O: a square of four. */
    public static void loadDefaultChunk(Grid grid, int count, ChunkDecoder piece) {
        buildShape((byte) 3, new int[] { 1, 0, 0, -1, 1, -1 }, grid, count, piece);
    }

    /** 1 for the I piece, which has its own wall kicks (TetrisHelper.rightKickOffsets); 0 for the others. */
    public static int pieceVariant(ChunkDecoder piece) {
        return piece.type == 6 ? 1 : 0;
    }

    /**
     * Index of keyframe index in a keyframe table (table[0] entries), wrapped into range, so the
     * entry after the last is the first.
     */
    public static int entryIndex(int index, short[] table) {
        int count = table[0];
        index %= count;
        if (index < 0) {
            index += count;
        }
        return index;
    }

    /** Copies the up to out.length ids the entry of recordId depends on into out; returns how many. */
    public static int collectChildren(int recordId, int[] out, Table table) {
        int[] ids = table.children[TetrisHelper.extractBits(recordId, 32767, 0)];
        if (ids == null) {
            return 0;
        }
        int count = ids.length < out.length ? ids.length : out.length;
        System.arraycopy(ids, 0, out, 0, count);
        return count;
    }

    /** Writes value big-endian at the record's position and moves the position past it. */
    public static void storeChecksum(int value, RecordBuffer record) {
        byte[] data = record.data;
        int position = record.position;
        data[position] = (byte) (value >> 24);
        data[position + 1] = (byte) (value >> 16);
        data[position + 2] = (byte) (value >> 8);
        data[position + 3] = (byte) value;
        record.position = position + 4;
    }

    /**
     * Stores the first length bytes of data as the one record of the store named name, opening
     * it with create. Failures are logged and leave the store as it was.
     */
    public static void saveRecord(ShortText name, byte[] data, int length, boolean create) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(substring(name, 0, textLength(name.chars)), create);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, length);
            } else {
                store.setRecord(store.getNextRecordID() - 1, data, 0, length);
            }
        } catch (Exception e) {
            GameUtil.log(logPrefix + "saveRecord: " + e.getMessage(), 4);
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /** Takes the object out of the app's scheduler, so it is no longer advanced. */
    public static void unregister(Updatable object) {
        GameUtils.removeActor(object);
    }

    public static short[] rect(short x, short y, short width, short height) {
        return new short[] { x, y, width, height };
    }

    /** Frame index's width: the third of its eight shorts. */
    public static short frameWidth(int index, Frame frame) {
        return frame.data[(index << 3) + 2];
    }

    /** A timer length under the game's timing: kind 1 scales it by percent. */
    public static int adjustTime(int time, Extra timing) {
        if (timing.kind == 1) {
            return time * timing.percent / 100;
        }
        return time;
    }

    /** Empties the slot. */
    public static void resetSlot(Slot slot) {
        slot.used = false;
    }

    /** Lays the content's children over the panel's segments, one child a segment. */
    public static void refreshLayout(SplitPanel panel) {
        Drawable content = panel.content;
        if (content == null) {
            return;
        }
        int count = content.childCount();
        for (int i = 0; i < count && i < panel.segmentCount; i++) {
            Widget2 part = content.childAt(i);
            part.x = panel.offsets[i];
            part.setSize((short) (panel.offsets[i + 1] - panel.offsets[i]), part.height);
        }
        content.refresh();
    }

    /** Drops a loaded asset's entry; its id and level flags stay. */
    public static void releaseEntry(Asset asset) {
        asset.record = null;
    }

    /** Takes the piece off the screen: mode -1, and its cells' sprites leave their layers. */
    public static void releasePiece(ChunkDecoder piece) {
        piece.mode = -1;
        for (SceneNode node = GameUtil.firstNode(piece.stream); node != null; node = node.parent) {
            setParent((GridCell) null, (Drawable) node.sprite);
        }
    }

    /** Marks slot level of the column (a negative mark) or clears the mark (0 or more). */
    public static void markColumn(int level, byte mark, Column column) {
        if (mark < 0) {
            column.extraMask |= 1 << level;
        } else {
            column.extraMask &= ~(1 << level);
        }
    }

    /**
     * True when the shape's body, moved dx of its widths across and dy rows of height down, stays
     * inside its parent.
     */
    public static boolean canShift(int height, int dx, int dy, Shape shape) {
        Drawable body = shape.body;
        Widget2 parent = body.parent;
        if (parent == null) {
            return true;
        }
        int x = body.x + dx * body.width;
        int y = body.y + dy * height;
        return x >= 0 && y >= 0 && x + body.width <= parent.width && y + body.height <= parent.height;
    }

    /** Gives every cell of the piece the cell type style, drawn at depth. */
    public static void applyStyle(int style, int depth, ChunkDecoder piece) {
        for (SceneNode node = GameUtil.firstNode(piece.stream); node != null; node = node.parent) {
            GameUtil.setCellType((byte) style, node);
            node.depth = depth;
        }
    }

    /** The node's sprite is drawn again. */
    public static void refreshNode(SceneNode node) {
        if (node.sprite != null) {
            node.sprite.refresh();
        }
    }

    /** The channel the music plays on. */
    public static MediaChannel music = new MediaChannel();

    /** Takes the drawable out of its parent. */
    public static void detach(Drawable drawable) {
        setParent((GridCell) null, drawable);
    }

    /** Lets go of what the drawable holds: its children and its layer. */
    public static void dispose(Drawable drawable) {
        while (drawable.childCount() > 0) {
            Widget2 child = drawable.childAt(0);
            drawable.remove(child);
        }
        drawable.layer = null;
    }

    /** Frame index's width in a sprite sheet: the third of its eight shorts. */
    public static short frameWidth(int index, SpriteSheet sheet) {
        return sheet.frames[(index << 3) + 2];
    }

    // ---- other names callers use for the helpers above ----

    public static int extractBits(int value, int mask, int shift) {
        return TetrisHelper.extractBits(value, mask, shift);
    }

    /** Wall kicks of the J, L, S, T and Z pieces, and of the I piece. */
    public static int[] defaultTable = TetrisHelper.leftKickOffsets;
    public static int[] alternateTable = TetrisHelper.rightKickOffsets;

    public static String textToString(ShortText text, int start, int length) {
        return substring(text, start, length);
    }

    public static Drawable componentAt(int index, PieceState piece) {
        return getChild(index, piece);
    }

    public static void attachBox(GridCell cell, TextBox box) {
        setParent(cell, box);
    }

    public static void setBoxText(ShortText text, TextBox box) {
        setText(text, box);
    }

    public static int fontHeight(Font font) {
        return Engine.lineHeight(font);
    }

    /** Sends the drawable the flag as event -128 with 1 or 0 (GameUtil.setSoundState). */
    public static void applyFlag(boolean flag, Drawable drawable) {
        GameUtil.setSoundState(flag, drawable);
    }

    public static void drawRegion(Picture picture, short srcWidth, short srcHeight, short left, short top, short right, short bottom, short tileWidth, short tileHeight, short x, short y, short width, short height, Level level) {
        GameUtils.paintTiles(picture, srcWidth, srcHeight, left, top, right, bottom, tileWidth, tileHeight, x, y, width, height, level);
    }

    public static void draw(Picture picture, short x, short y, short srcX, short srcY, short width, short height, Level level) {
        GameUtils.drawClippedImage(picture, x, y, srcX, srcY, width, height, level);
    }

}