/*
 * Static helpers for a falling-block game built on MIDP: board timing and landing rules, layer and
 * sprite bookkeeping with per-slot bit masks, text built from zero-terminated short arrays and
 * 8-short glyph metric records, audio queries, and a linked event stack. Shared state lives in
 * Engine.state, which holds the canvas, the lazily created AudioMixer and ResourceCache, and the
 * random seed. Every player query and the track-finished read lock on that one mixer object. Some
 * steps depend on call order: a layer's flags must be set before it is tested as an overlay, and a
 * popped event stack hands its new top to setPending.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameUtil {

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
        // Example: first 0x41 and second 0x56 give key 0x00410056. The search needs kerningPairs
        // sorted ascending by column 0 as signed ints, and it returns -1 when the pair is absent
        // or kerningCount is 0.
        int key = second & 0xffff | first << 16 & ~0xffff;
        int low = 0;
        int high = font.kerningCount - 1;
        while (low <= high) {
            int mid = low + high >> 1;
            int pair = font.kerningPairs[mid][0];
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
            postEvent((short) 5, (short) 0, (short) 0, (short) 0, midlet);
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
        view.content = createContainer(view.source.reader, 0);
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
        if (sprite.view.posX != sprite.frame.posX) {
            Engine.setPosition(sprite.frame.posX, sprite.frame.posY, (Widget) sprite.view);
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
        int copyCount = limit;
        for (int i = 0; i < copyCount; i++) {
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
        input.pressed = 0;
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

    public static ShortString getAppProperty(ShortString key) {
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

    public static void setChars(short[] source, int offset, int length, ShortString target) {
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
        return (MainView) ((MainCanvas) Engine.state.canvas).root.items[0];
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
        if (sprite.frame != null) {
            Control frame = sprite.frame;
            // The frame is detached from its container and its owner link is cleared before the
            // sprite forgets it.
            Engine.setParent((Container) null, (Widget) frame);
            frame.owner = null;
            sprite.frame = null;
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
        mixer.volume = volume;
        mixer.appliedVolume = getVolume(mixer);
        // Only channel 0 receives the new volume.
        for (int i = 0; i < 1; i++) {
            Engine.applyVolume(mixer.channels[i].track);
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
        return ((MainCanvas) Engine.state.canvas).root.config.enabled;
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
            TextLabel field = label.field;
            Engine.setText(new ShortString(score), field);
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

    public static ShortString fromString(String text) {
        char[] chars = text.toCharArray();
        // One extra entry holds the 0 terminator that ShortString users rely on.
        short[] codes = new short[chars.length + 1];
        for (int i = 0; i < chars.length; i++) {
            codes[i] = (short) chars[i];
        }
        codes[codes.length - 1] = 0;
        return new ShortString(codes);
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

    public static void loadSounds(ResourceReader reader, byte first, int position, int count, SoundBank bank) {
        reader.position = position;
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
    public static void dispatchEvent(Widget source, int x, int y, Widget target) {
        do {
            // At each level the specific handler runs before the default one. The walk ends at the
            // root, unhandled, when parent is null.
            if (target.handle(source, x, y)) {
                return;
            }
            if (target.handleDefault(source, x, y)) {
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
        int[] best = progress.best;
        int value = progress.best[slot];
        int candidate = progress.current[source];
        // Keeps the larger value: best 120 and current 150 store 150, while best 200 stays 200.
        if (value <= candidate) {
            value = candidate;
        }
        best[slot] = value;
    }

    public static void beginTransition(Transition transition) {
        ((MainCanvas) Engine.state.canvas).suspend();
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
        Container parent = widget.parent;
        if (parent == null) {
            return widget.offsetY;
        }
        // Recursively adds each ancestor's offset and subtracts its scroll: offset 5 inside a
        // parent at 20 scrolled by 8 gives 17.
        return (short) (widget.offsetY + getAbsoluteY(parent) - parent.scrollY);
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

    public static ShortString loadString(int index, int packId) {
        TextPack pack = Engine.openTextPack(packId);
        // The string is fetched before the pack is closed, and the caller receives that same
        // object.
        ShortString text = (ShortString) itemAt(index, pack.strings);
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
        return (short) (last.posX + extent - Engine.getExtent(getFocusedItem(list)));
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
}
