import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Static helpers of the app and the shared state they work on: the MIDlet, the render surface
 * and the app holder.
 */
public final class Engine
{
	// the MIDlet, under both names its callers use
	public static tetrisrevolution loop;
	public static tetrisrevolution midlet;
	public static Surface surface;
	public static AppHolder host = new AppHolder();
	// held while the canvas paints the surface
	public static Object paintLock = new Object();
	// set while a repaint is pending or running
	public static boolean painting;
	// the shortest time in ms between two frames
	public static int frameTime = 50;

	public static int frameInterval()
	{
		return frameTime;
	}

	/**
	 * Posts event 6, the one event taken while the MIDlet is suspended, so the app pauses.
	 */
	public static void suspend(tetrisrevolution app)
	{
		GameUtil.queueEvent((short) 6, (short) 0, (short) 0, (short) 0, app);
	}

	/**
	 * Sets the area of the canvas the surface paints, and opens the clip to all of it.
	 */
	public static void setViewport(short x, short y, short width, short height, BitmapCanvas surface)
	{
		short[] area = surface.viewport;
		area[0] = x;
		area[1] = y;
		area[2] = width;
		area[3] = height;
		setClip(x, y, width, height, surface);
	}

	public static void setClip(short x, short y, short width, short height, Surface surface)
	{
		surface.clipX = x;
		surface.clipY = y;
		surface.clipW = width;
		surface.clipH = height;
	}

	/**
	 * Adds a rectangle to be repainted; when all slots are taken, the last one grows to cover it.
	 */
	public static void addDirtyRect(short x, short y, short width, short height, Surface surface)
	{
		int i = surface.dirtyCount;
		if (i == surface.dirtyX.length)
		{
			i--;
			short right = (short) Math.max(x + width, surface.dirtyX[i] + surface.dirtyW[i]);
			short bottom = (short) Math.max(y + height, surface.dirtyY[i] + surface.dirtyH[i]);
			x = (short) Math.min(x, surface.dirtyX[i]);
			y = (short) Math.min(y, surface.dirtyY[i]);
			width = (short) (right - x);
			height = (short) (bottom - y);
		} else
		{
			surface.dirtyCount++;
		}
		surface.dirtyX[i] = x;
		surface.dirtyY[i] = y;
		surface.dirtyW[i] = width;
		surface.dirtyH[i] = height;
		surface.dirtyArea[i] = width * height;
	}

	/**
	 * Asks the canvas to paint the screen again (not once the app has stopped: its display may
	 * be gone).
	 */
	public static void flushScreen(Ctx screen)
	{
		if (loop.stopped)
			return;
		((Canvas) Display.getDisplay(loop).getCurrent()).repaint();
	}
    // ---- family A's piece queue and pieces (Sequencer, Segment), family B's queue ----

    /** The seven piece types of families A and B: I, O, T, S, Z, J and L (6 is the single block). */
    public static final byte[] PIECE_TYPES_AB = { 0, 1, 2, 3, 4, 5, 7 };

    /** The next piece of a Sequencer: the next type of its seven-bag (history). */
    public static Segment nextFrame(Sequencer sequencer) {
        int type = GameUtil.dealFromBag(sequencer.history, sequencer.counter, PIECE_TYPES_AB);
        sequencer.counter++;
        return new Segment((Board) null, type);
    }

    /** The next piece of an ItemQueue: the next type of its seven-bag (buffer). */
    public static Tetromino nextEntity(ItemQueue queue) {
        int type = GameUtil.dealFromBag(queue.buffer, queue.index, PIECE_TYPES_AB);
        queue.index++;
        return new Tetromino(queue.context, type);
    }

    /** Empties an ItemQueue's bag so the next piece starts a fresh one. */
    public static void clearQueue(ItemQueue queue) {
        queue.index = 0;
        queue.head = 0;
        for (int i = 0; i < queue.buffer.length; i++) {
            queue.buffer[i] = 0;
        }
    }

    /** Family B/A type -> the shape table type (I 0, J 1, L 2, O 3, S 4, T 5, Z 6). */
    public static int shapeOf(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 3;
            case 2:
                return 5;
            case 3:
                return 4;
            case 4:
                return 6;
            case 5:
                return 1;
            case 7:
                return 2;
            default:
                return -1;
        }
    }

    /** Lays a Segment out as a piece of a shape with count blocks on a board. */
    public static void buildSegment(int shape, Board board, int count, Segment segment) {
        segment.source = board;
        segment.length = count;
        segment.values = GameUtil.shapeTable(shape, count);
        segment.width = count == 4 ? (shape == 0 ? 4 : shape == 3 ? 2 : 3) : 1;
        segment.offset = 0;
        segment.visible = true;
    }

    public static void buildTeeSegment(Board board, int count, Segment segment) {
        buildSegment(shapeOf(2), board, count, segment);
    }

    public static void buildCrossSegment(Board board, int count, Segment segment) {
        buildSegment(shapeOf(3), board, count, segment);
    }

    public static void buildCornerSegment(Board board, int count, Segment segment) {
        buildSegment(shapeOf(5), board, count, segment);
    }

    public static void buildPlainSegment(Board board, int count, Segment segment) {
        buildSegment(shapeOf(4), board, count, segment);
    }

    /** Lays a Tetromino out as a piece of a shape with count blocks in a world context. */
    public static void buildTetromino(int shape, WorldContext source, int count, Tetromino piece) {
        piece.source = source;
        piece.length = count;
        piece.values = GameUtil.shapeTable(shape, count);
        piece.width = count == 4 ? (shape == 0 ? 4 : shape == 3 ? 2 : 3) : 1;
        piece.height = count == 4 ? (shape == 0 ? 1 : 2) : 1;
        piece.rotation = 0;
        piece.visible = true;
    }

    public static void initPieceI(WorldContext source, int count, Tetromino piece) {
        buildTetromino(shapeOf(0), source, count, piece);
    }

    public static void initPieceT(WorldContext source, int count, Tetromino piece) {
        buildTetromino(shapeOf(2), source, count, piece);
    }

    public static void initPieceZ(WorldContext source, int count, Tetromino piece) {
        buildTetromino(shapeOf(4), source, count, piece);
    }

    public static void initPieceJ(WorldContext source, int count, Tetromino piece) {
        buildTetromino(shapeOf(5), source, count, piece);
    }

    // ---- family C's state and helpers behind GameUtil.7 ----

    /** The canvas, the audio mixer, the resource cache and the random seed GameUtil.7 shares. */
    public static EngineState state = new EngineState();

    /** The player plays at the mixer's applied volume (0-255 mapped to MMAPI's 0-100). */
    public static void applyVolume(AudioPlayer audio) {
        if (audio == null || audio.player == null) {
            return;
        }
        synchronized (GameUtil.getMixer()) {
            javax.microedition.media.control.VolumeControl control = (javax.microedition.media.control.VolumeControl) audio.player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(GameUtil.getMixer().appliedVolume * 100 / 255);
            }
        }
    }

    /** The falling piece lands when it cannot move one row further down. */
    public static boolean canLand(Board board) {
        if (board.piece == null) {
            return true;
        }
        return !GameData.canMove(0, 1, board.piece);
    }

    /** Child index of a widget, or null when it has none there (or is no container). */
    public static Widget2 childAt(int index, Widget2 widget) {
        if (!(widget instanceof Widget)) {
            return null;
        }
        return GameData.childAt(index, (Widget) widget);
    }

    public static Widget2 firstChild(GridCell cell) {
        return GameData.childAt(0, cell);
    }

    /** Copies length chars of source from sourceOffset into target at targetOffset. */
    public static void copyChars(short[] target, short[] source, int targetOffset, int sourceOffset, int length) {
        System.arraycopy(source, sourceOffset, target, targetOffset, length);
    }

    /**
     * Opens text pack id (bit 31 marks text ids; the low 15 bits are the slot its asset takes):
     * the strings of its chunk of the text pack (GameUtil.readTextEntry), by index.
     */
    public static TextPack openTextPack(int id) {
        TextPack pack = new TextPack();
        pack.asset = loadAsset(id & 0x7fff | (id & 0x7fff) << 15);
        if (pack.asset != null && pack.asset.record != null) {
            pack.strings = pack.asset.record.objects;
        } else {
            pack.strings = new Object[0];
        }
        return pack;
    }

    public static void closeTextPack(TextPack pack) {
        if (pack.asset != null) {
            releaseAsset(pack.asset);
            pack.asset = null;
        }
        pack.strings = null;
    }

    /** A countdown that has ended stops ticking. */
    public static void endCountdown(CountdownState countdown) {
        host.screen.scheduler.remove(countdown.ticker);
    }

    /** The first layer of a scene, or null. */
    public static Layer firstLayer(Scene scene) {
        return scene.layers;
    }

    /** How far an item of a horizontal list reaches: its width. */
    public static short getExtent(Widget widget) {
        if (widget == null) {
            return 0;
        }
        return widget.width;
    }

    /** True while sound id of the bank has been started and not stopped. */
    public static boolean hasSound(byte id, SoundBank bank) {
        if (bank == null || bank.slots == null || id < 0 || id >= bank.slots.length) {
            return false;
        }
        SoundSlot slot = bank.slots[id];
        return slot != null && slot.active;
    }

    /**
     * Starts sound id of the bank, playing loops times (-1 for ever) at volume percent of the
     * mixer's volume; restart starts it again from the beginning.
     */
    public static void playSound(byte id, byte loops, boolean restart, int volume, SoundBank bank) {
        if (bank == null || bank.slots == null || id < 0 || id >= bank.slots.length) {
            return;
        }
        SoundSlot slot = bank.slots[id];
        if (slot == null || slot.clip == null) {
            return;
        }
        slot.active = true;
        slot.playCount++;
        GameUtil.setGain(volume, slot.clip);
        AudioPlayer audio = slot.clip.player;
        if (audio == null) {
            return;
        }
        synchronized (GameUtil.getMixer()) {
            // a sound still playing goes on unless it is to start again
            if (!restart && GameUtil.getPlayerState(audio) == javax.microedition.media.Player.STARTED) {
                return;
            }
            audio.loops = loops == 0 ? 1 : loops;
            startPlayer(audio);
        }
    }

    /**
     * Makes the player of a mixer's sound from its data (GameUtil.createAndRealize): the mixer
     * keeps it and its listener hears it. It stays null when it cannot be made.
     */
    public static void makePlayer(AudioPlayer audio) {
        audio.player = null;
        if (audio.source == null || !GameUtil.createAndRealize(audio.source)) {
            return;
        }
        audio.player = audio.source.player;
        synchronized (GameUtil.getMixer()) {
            GameUtil.getMixer().players.addElement(audio);
        }
        audio.player.addPlayerListener(GameUtil.getMixer().listener);
    }

    /**
     * Plays the player from its beginning, audio.loops times (-1 for ever), at the mixer's
     * volume; at volume 0 it stays silent. A closed player (or none) is made anew from its sound.
     */
    public static void startPlayer(AudioPlayer audio) {
        synchronized (GameUtil.getMixer()) {
            if (GameUtil.getMixer().appliedVolume == 0) {
                return;
            }
            if (audio.player == null || audio.player.getState() == javax.microedition.media.Player.CLOSED) {
                if (audio.player != null) {
                    GameUtil.closePlayer(audio);
                    audio.player.close();
                }
                makePlayer(audio);
                if (audio.player == null) {
                    return;
                }
            }
            try {
                if (audio.player.getState() == javax.microedition.media.Player.STARTED) {
                    audio.player.stop();
                }
                audio.player.setMediaTime(0);
                // one play is the player's own count (setting it may start some players at once)
                if (audio.loops != 1) {
                    audio.player.setLoopCount(audio.loops);
                }
                applyVolume(audio);
                audio.player.start();
            } catch (Exception e) {
            }
        }
    }

    /** True when ancestor is widget or one of its parents. */
    public static boolean isAncestor(Widget ancestor, Widget widget) {
        for (Widget2 w = widget; w != null; w = w.parent) {
            if (w == ancestor) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBusy(EventTarget target) {
        return target.busy;
    }

    /** The last item of a list, or null when it is empty. */
    public static Widget lastItem(WidgetList list) {
        if (list.count <= 0) {
            return null;
        }
        return list.items[list.count - 1];
    }

    /** A layer goes back to the free list: it is emptied and its sprites are released. */
    public static void recycleLayer(Layer layer, java.util.Vector freeList) {
        for (Sprite sprite = GameUtil.firstSprite(layer.sprites); sprite != null; sprite = sprite.next) {
            GameUtil.releaseSprite(sprite);
        }
        layer.sprites = new SpriteList();
        layer.next = null;
        freeList.addElement(layer);
    }

    /** A sprite's view follows the sprite: its layer's origin plus its own offset. */
    public static void refreshSprite(Sprite sprite) {
        if (sprite.view != null) {
            int x = sprite.offsetX;
            int y = sprite.offsetY;
            if (sprite.layer != null) {
                x += sprite.layer.x;
                y += sprite.layer.y;
            }
            GameData.setPosition((short) x, (short) y, sprite.view);
            sprite.view.refresh();
        }
    }

    public static void removePlayer(AudioPlayer audio, java.util.Vector players) {
        players.removeElement(audio);
    }

    /** Selects row index of a pane's list; the row is shown selected. */
    public static void select(int index, Widget2 row, ScrollPane pane) {
        pane.selected = index;
        if (row != null) {
            row.refresh();
        }
        pane.refresh();
    }

    /** An item that is not enabled takes no input and is drawn as such. */
    public static void setEnabled(boolean enabled, Widget2 item) {
        if (item instanceof Drawable) {
            ((Drawable) item).active = enabled;
        }
        if (item != null) {
            item.refresh();
        }
    }

    /** The falling piece of the board may be pushed or not. */
    public static void setPieceFlag(boolean pushable, Board board) {
        if (board.piece != null) {
            board.piece.pushable = pushable;
        }
    }

    public static void setText(ShortText text, TextLabel label) {
        label.text = text;
        label.refresh();
    }

    /** A notice's view shows the frame; mode 2 sizes the view to it. */
    public static void showFrame(Picture frame, short mode, Sprite view) {
        if (view == null) {
            return;
        }
        view.frame = frame;
        if (mode == 2 && frame != null) {
            view.setSize(frame.width, frame.height);
        }
        view.refresh();
    }

    /** Effect id of the board goes on or off: it is sent to the board's display. */
    public static void triggerEffect(byte id, boolean on, Board board) {
        if (board.display != null) {
            GameUtil.dispatchEvent(board.display, id, on ? 1 : 0, board.display);
        }
    }

    /** Statistic index of the counters (the rank shown on the results). */
    public static int rankOf(int index, Board stats) {
        return stats.counts[index];
    }

    /** A widget takes input while it is shown and, for a drawable, active. */
    public static boolean isActive(Widget2 widget) {
        if (widget == null || !widget.visible) {
            return false;
        }
        if (widget instanceof Drawable) {
            return ((Drawable) widget).active;
        }
        return true;
    }

    /** A transition shows its target screen. */
    public static void startTransition(Transition transition) {
        if (transition.target != null) {
            ((GameMain) host.game).world.screens.show(transition.target);
        }
    }

    // ---- GameUtil.7's names for members that hold the work (aliases) ----

    public static String substring(ShortText text, int start, int length) {
        return GameData.substring(text, start, length);
    }

    public static int length(short[] chars) {
        return GameData.textLength(chars);
    }

    public static int glyphIndex(short ch, BitmapFont font) {
        return GameData.glyphIndex(ch, font);
    }

    /** The widget leaves its parent and goes under parent (null: it is only detached). */
    public static void setParent(Container parent, Widget widget) {
        GameData.attachNode(parent, widget);
    }

    public static void setPosition(short x, short y, Widget widget) {
        GameData.setPosition(x, y, (Widget2) widget);
    }


	// ---- family A's text (Text: zero-terminated chars) ----------------------------------

	/**
	 * Sets the text to length chars of source from offset, with a 0 after them; a text given its
	 * own array keeps it.
	 */
	public static void setChars(short[] source, int offset, int length, Text target)
	{
		if (target.chars == source)
			return;
		short[] chars = new short[length + 1];
		System.arraycopy(source, offset, chars, 0, length);
		chars[length] = 0;
		target.chars = chars;
	}

	public static void copyText(Text source, Text target)
	{
		setChars(source.chars, 0, GameUtils.length(source.chars), target);
	}

	public static Text toText(String value)
	{
		short[] chars = new short[value.length() + 1];
		for (int i = 0; i < value.length(); i++)
			chars[i] = (short) value.charAt(i);
		return new Text(chars);
	}

	public static boolean textEquals(Text first, Text second)
	{
		int length = GameUtils.length(first.chars);
		if (length != GameUtils.length(second.chars))
			return false;
		for (int i = 0; i < length; i++)
		{
			if (first.chars[i] != second.chars[i])
				return false;
		}
		return true;
	}

	/**
	 * A new text: text followed by chars.
	 */
	public static Text append(short[] chars, Text text)
	{
		Text result = new Text(text);
		appendText(chars, result);
		return result;
	}

	/**
	 * Makes the text hold chars, and gives it back.
	 */
	public static Text assignText(short[] chars, Text text)
	{
		setChars(chars, 0, GameUtils.length(chars), text);
		return text;
	}

	public static void appendText(short[] chars, Text text)
	{
		int length = GameUtils.length(text.chars);
		int more = GameUtils.length(chars);
		short[] joined = new short[length + more + 1];
		System.arraycopy(text.chars, 0, joined, 0, length);
		System.arraycopy(chars, 0, joined, length, more);
		text.chars = joined;
	}

	public static void appendText(String value, Text text)
	{
		appendText(toText(value).chars, text);
	}

	public static void appendInt(int value, Text text)
	{
		appendText(new Text(value).chars, text);
	}

	/**
	 * Appends value with at least digits digits, zeros in front.
	 */
	public static void appendNumber(Text text, int value, byte digits)
	{
		Text number = new Text(value < 0 ? -value : value);
		if (value < 0)
			appendText("-", text);
		for (int i = GameUtils.length(number.chars); i < digits; i++)
			appendText("0", text);
		appendText(number.chars, text);
	}

	/**
	 * Upper-cases the letters a-z, so a property compares whatever case it was written in.
	 */
	public static void normalizeText(Text text)
	{
		short[] chars = text.chars;
		for (int i = 0; chars[i] != 0; i++)
		{
			if (chars[i] >= 'a' && chars[i] <= 'z')
				chars[i] -= 32;
		}
	}

	public static String textToString(Text text)
	{
		return Game.substring(text, 0, GameUtils.length(text.chars));
	}

	public static void setText(Text text, Field field)
	{
		field.text = text;
		GameUtils.layoutText(field);
	}

	// ---- the world ------------------------------------------------------------------------

	public static GameState world()
	{
		return ((GameMain) host.game).world;
	}

	/**
	 * Registers a key code: the control fires once its count keys were typed in order; mode 0
	 * fires at once, a higher mode waits for one more digit key, given as the argument.
	 */
	public static void registerControl(int type, int[] keys, int count, int mode, ControlState control)
	{
		control.kind = type;
		control.index = type;
		control.values = new int[count];
		for (int i = 0; i < count; i++)
			control.values[i] = keys[i];
		control.x = 0;
		control.y = mode;
	}

	/**
	 * Takes the event on top of the queue away and gives the one under it, 0 when none is left.
	 */
	public static int popEvent(EventQueue queue)
	{
		queue.busy = false;
		if (queue.readIndex >= 0)
			queue.events[queue.readIndex--] = 0;
		return queue.readIndex >= 0 ? queue.events[queue.readIndex] : 0;
	}

	/**
	 * The flag section 0 of the save keeps: the player wants the hints.
	 */
	public static void setPlayerReady(boolean ready, PlayerState player)
	{
		player.ready = ready;
		player.hintsEnabled = ready;
	}

	public static void resetPlayer(PlayerState player)
	{
		player.count.count = 0;
		player.hintShown = false;
	}

	public static void initPlayer(PlayerState player)
	{
		player.locked = false;
		player.hintShown = false;
	}

	/**
	 * Sets the language the texts are taken in, by its code (GameData.languageCode): the text
	 * pack's language is the one detectLanguage finds for it, English where the pack lacks it.
	 */
	public static void setLanguage(short language, ScoreBoard holder)
	{
		holder.value = language;
		int index = GameUtil.detectLanguage(language);
		if (index < 0)
			index = GameUtil.detectLanguage((short) 0);
		// the text pack's chunks are read in it from now on
		GameUtil.selectLanguage(index < 0 ? 0 : index);
	}

	/**
	 * The code of the text pack's language index (one detectLanguage maps to it), -1 for a
	 * language the pack does not hold.
	 */
	public static int languageCodeOf(int index)
	{
		for (int i = 0; i < LANGUAGE_CODES.length; i++)
		{
			if (GameUtil.detectLanguage(LANGUAGE_CODES[i]) == index)
				return LANGUAGE_CODES[i];
		}
		return -1;
	}

	// the codes detectLanguage tells apart: en (any other), cs, pl, ru, tr
	public static final short[] LANGUAGE_CODES = { 0, 7, 28, 31, 38 };

	public static void resetFlags(Flags flags)
	{
		flags.kind = 0;
		flags.value = 0;
		flags.flagC = false;
		flags.flagD = false;
		flags.flagF = false;
		flags.flagG = false;
		flags.level = 0;
		flags.extra = 0;
	}

	/**
	 * The implementation the MG_Impl property picked: it is kept only when the more-games list
	 * can be built (GameUtil.checkMoreGames: MG_PRODUCTS set), else 0, which shows no
	 * more-games item (-42).
	 */
	public static void applyInput(int impl, Input input)
	{
		MenuConfig config = ((GameMain) host.game).menuState.menuConfig;
		config.moreGamesId = 0;
		GameUtil.checkMoreGames(impl, config);
		input.impl = config.moreGamesId;
	}

	/**
	 * The more-games item (-42) was picked: the descriptor's MG_PRODUCTS link, with the menu's
	 * context ("mnu", taken as the config's title as GameUtil.createItem does) and the language
	 * (GameUtil.buildQueryString), is opened by the platform.
	 */
	public static void openMoreGames(GameState world)
	{
		MenuConfig config = ((GameMain) host.game).menuState.menuConfig;
		GameData.applyText(GameUtil.resolveKey("mnu"), config.title);
		world.options.context = config.title;
		ShortText url = GameUtil.buildQueryString(GameUtil.getAppProperty(GameUtil.resolveKey("MG_PRODUCTS")), null);
		try
		{
			midlet.platformRequest(GameData.substring(url, 0, GameData.textLength(url.chars)));
		}
		catch (Exception e)
		{
		}
	}

	public static void setVolume(int volume, Input input)
	{
		input.volume = volume;
		GameUtils.applyVolume(volume);
	}

	public static boolean wasPressed(byte key, InputState input)
	{
		return input.pressed[key];
	}

	public static InputState getState()
	{
		return (InputState) world().handlers[0];
	}

	public static Achievements achievements()
	{
		return (Achievements) world().handlers[1];
	}

	/**
	 * The sum of the best results recorded.
	 */
	public static int totalOf(InputState state)
	{
		int total = 0;
		for (int i = 0; i < state.values.length; i++)
		{
			if (state.values[i] > 0)
				total += state.values[i];
		}
		return total;
	}

	/**
	 * 0 below the first threshold, else the number of thresholds reached (1-3).
	 */
	public static byte pickTier(int value, int first, int second, int third)
	{
		if (value >= third)
			return 3;
		if (value >= second)
			return 2;
		if (value >= first)
			return 1;
		return 0;
	}

	public static void updateLevels(Achievements set)
	{
		for (int i = 0; i < set.changed.length; i++)
			set.changed[i] = false;
	}

	public static void updateUpgrades(Achievements set)
	{
		for (int i = 0; i < set.upgrades.length; i++)
			set.upgrades[i] = false;
	}

	public static void updateDone(Achievements set)
	{
		for (int i = 0; i < set.doneFlags.length; i++)
			set.doneFlags[i] = false;
	}

	public static void writeFlags(boolean[] flags, short count, DataStream out)
	{
		for (int i = 0; i < count; i++)
			GameUtils.writeByte(flags[i] ? (byte) 1 : (byte) 0, out);
	}

	public static byte readByte(DataStream in)
	{
		return GameData.readByte(in);
	}

	public static SlotInfo catalog()
	{
		return world().slotList;
	}

	/**
	 * A language slot is picked: the target takes the code of the pack's language the slot
	 * holds (-1 when the pack has no such language).
	 */
	public static void assignSlot(SlotInfo slot, SlotInfo target)
	{
		target.value = languageCodeOf(slot.value);
	}

	public static SlotInfo getEntry(int index, SlotInfo[] items)
	{
		return items[index];
	}

	public static void loadSession(SessionState session)
	{
		session.activeSlot = world().slotTarget;
		session.loaded = true;
	}

	public static Inventory getInventory()
	{
		GameState world = world();
		if (world.inventory == null)
			world.inventory = new Inventory();
		return world.inventory;
	}

	/**
	 * Sends a command to the screen shown.
	 */
	public static boolean dispatch(int command, ScreenManager screens)
	{
		Context2 screen = screens.current;
		if (screen == null)
			return false;
		return screen.isLocked(command);
	}

	/**
	 * The menu's exit: the progress is saved (ExitHandler), then the app ends (as ExitCommand).
	 */
	public static void exitGame(GameMain app)
	{
		new ExitHandler();
		app.quit();
	}

	// ---- the save: two stores written in turn ---------------------------------------------

	/**
	 * The bytes each section of a store holds (a section is a fixed-length RecordEntry, padded
	 * with zeros): 0 player and language, 1 flags, 2 status bar, 3 board cells, 4 the two
	 * handlers, 5 tips counters; room for every varint at its longest (5 bytes).
	 */
	public static final short[] SECTION_SIZES = { 14, 16, 45, 325, 76, 19 };

	/**
	 * The source the store's sections are written from: the pair's owner, the world.
	 */
	public static ButtonPair sequenceSource(ButtonPair pair)
	{
		return pair;
	}

	/**
	 * Mode 0 loads the store (GameUtil.syncRecords: a missing store or one whose checksum or
	 * marker is wrong leaves every section empty and the rank 0), any other mode writes it with
	 * the rank one higher.
	 */
	public static void startSequence(int mode, Track track)
	{
		track.name = new ShortText(track.link.chars);
		GameUtil.syncRecords(mode, track);
		track.rank = track.version;
	}

	/**
	 * The newer store's data goes on under the older store's name, so the next save overwrites
	 * the older one.
	 */
	public static void chainSequence(Text older, Text newer)
	{
		copyText(older, newer);
	}

	/**
	 * A stream over one section of the store; not ready when the store has no such section.
	 */
	public static DataStream openStream(int section, Track track)
	{
		RecordEntry entry = track.entries[section];
		return new DataStream(entry.enabled ? entry.data : null);
	}

	/**
	 * Writes section index of the world into the store the next save goes to.
	 */
	public static void updatePair(int index, ButtonPair pair)
	{
		GameState world = world();
		DataStream out = new DataStream();
		switch (index)
		{
		case 0:
			GameUtils.writeInt(world.player.hintsEnabled ? 1 : 0, out);
			GameUtils.writeVarInt(world.language.value, out);
			GameUtils.writeVarInt(world.player.level, out);
			break;
		case 1:
			GameUtils.writeInt(world.flags.flagC ? 1 : 0, out);
			GameUtils.writeInt(world.flags.flagD ? 1 : 0, out);
			GameUtils.writeInt(world.flags.flagF ? 1 : 0, out);
			GameUtils.writeInt(world.flags.value, out);
			break;
		case 2:
			storeOptions(world.input, world.statusBar);
			GameUtils.writeVarInt(world.statusBar.value, out);
			for (int i = 0; i < 8; i++)
				GameUtils.writeVarInt(world.statusBar.slots[i], out);
			break;
		case 3:
			for (int i = 0; i < 65; i++)
				GameUtils.writeVarInt(world.board.counters[i], out);
			break;
		case 4:
			for (int i = 0; i < 2; i++)
				world.handlers[i].onTouchUp(out);
			break;
		case 5:
			GameUtils.writeInt(world.weather.band, out);
			GameUtils.writeVarInt(world.weather.step, out);
			GameUtils.writeVarInt(world.weather.hintIndex, out);
			GameUtils.writeVarInt(world.weather.remarkIndex, out);
			break;
		default:
			return;
		}
		RecordEntry entry = pair.second.entries[index];
		System.arraycopy(out.data, 0, entry.data, 0, out.length);
		for (int i = out.length; i < entry.length; i++)
			entry.data[i] = 0;
		GameData.setEnabled(true, entry);
		entry.dirty = true;
	}

	/**
	 * The options are saved in the status bar's section: value the volume, slots 0 and 1 the
	 * vibration and the difficulty.
	 */
	public static void storeOptions(Input input, StatusBar bar)
	{
		bar.value = input.volume;
		bar.slots[0] = input.vibration;
		bar.slots[1] = input.difficulty;
	}

	/**
	 * The options read back from the status bar's section at boot.
	 */
	public static void applyOptions(StatusBar bar, Input input)
	{
		setVolume(bar.value, input);
		input.vibration = bar.slots[0];
		input.difficulty = bar.slots[1];
	}

	// ---- resources ------------------------------------------------------------------------

	/**
	 * The asset of a resource id ((n << 15) | n for slot n); the slot's entry is read on the
	 * first request and kept while assets refer to it.
	 */
	public static Asset loadAsset(int id)
	{
		Asset asset = assetOf(id);
		if (asset != null && (asset.flags & 0x3fff) < 0x3fff)
			asset.flags++;
		return asset;
	}

	/**
	 * The slot's asset, its entry read if it was not; the reference count is left as it is.
	 */
	public static Asset assetOf(int id)
	{
		ResourceBank bank = world().resources;
		int slot = id & 0x7fff;
		if (slot >= bank.tiles.length)
			return null;
		Asset asset = bank.tiles[slot];
		if (asset == null)
		{
			asset = new Asset(id);
			bank.tiles[slot] = asset;
			bank.tileIds[slot] = id;
		}
		if (asset.record == null)
			asset.record = id < 0 ? GameUtil.readTextEntry(id) : readEntry(slot, bank.archive);
		return asset;
	}

	public static boolean isLoaded(Asset asset)
	{
		return asset != null && asset.record != null;
	}

	/**
	 * Drops one reference; the entry goes with the last.
	 */
	public static void releaseAsset(Asset asset)
	{
		if (asset == null)
			return;
		int count = (asset.flags & 0x3fff) - 1;
		if (count < 0)
			count = 0;
		asset.flags = asset.flags & ~0x3fff | count;
		if (count == 0)
			asset.record = null;
	}

	/**
	 * The entry reader of a resource (its objects read), or null when it cannot be read.
	 */
	public static Record loadReader(int id)
	{
		Asset asset = assetOf(id);
		return asset == null ? null : asset.record;
	}

	/**
	 * Reads entry slot of the archive through its block reader: the table of contents is read
	 * once (initTableHolder), then the entry at its offset, its payload length first.
	 */
	public static Record readEntry(int slot, Archive archive)
	{
		if (archive.reader == null)
		{
			BufferedStreamReader reader = new BufferedStreamReader(GameUtil.fromString(textToString(archive.name)));
			if (reader.input == null)
				return null;
			// the header's two ints and the varshort count tell the table's length
			byte[] head = new byte[11];
			GameUtil.readFullyBytes(head, 0, head.length, reader);
			DataStream in = new DataStream(head);
			in.offset = 8;
			int count = GameUtil.readShortValue(new Record(in));
			byte[] table = new byte[in.offset + count * 4];
			GameUtil.seekStream(0, reader);
			GameUtil.readFullyBytes(table, 0, table.length, reader);
			archive.table = new TableHolder(table);
			GameUtil.initTableHolder(archive.table);
			archive.count = count;
			archive.reader = reader;
		}
		if (slot >= archive.count)
			return null;
		BufferedStreamReader reader = archive.reader;
		GameUtil.seekStream(archive.table.offsets[slot], reader);
		byte[] size = new byte[4];
		GameUtil.readFullyBytes(size, 0, 4, reader);
		byte[] bytes = new byte[GameData.readInt(new DataStream(size))];
		GameUtil.readFullyBytes(bytes, 0, bytes.length, reader);
		Record record = new Record(new DataStream(bytes));
		record.id = slot << 15 | slot;
		record.read();
		return record;
	}

	// ---- family A's widgets ----------------------------------------------------------------

	/**
	 * Asks for the widget's area to be painted again.
	 */
	public static void invalidate(Widget2 widget)
	{
		if (widget == null || surface == null)
			return;
		int x = 0;
		int y = 0;
		for (Widget2 w = widget; w != null; w = w.parent)
		{
			if (w instanceof Widget)
			{
				x += ((Widget) w).left;
				y += ((Widget) w).top;
			}
			else
			{
				x += w.x;
				y += w.y;
			}
			if (w instanceof Actor2 && w != widget)
			{
				x -= ((Actor2) w).offsetX;
				y -= ((Actor2) w).offsetY;
			}
		}
		if (widget.width > 0 && widget.height > 0)
			addDirtyRect((short) x, (short) y, widget.width, widget.height, surface);
	}

	public static void setVisible(boolean visible, Drawable2 widget)
	{
		if (widget != null)
			widget.setVisible(visible);
	}

	/**
	 * Whether the widget takes events (an inactive one is passed over).
	 */
	public static void setActive(boolean active, Drawable2 widget)
	{
		if (widget != null)
		{
			widget.enabled = active;
			widget.focusable = active;
		}
	}

	public static void setEnabled(boolean enabled, Drawable2 widget)
	{
		if (widget != null)
			widget.enabled = enabled;
	}

	public static boolean isShown(Actor2 widget)
	{
		return widget != null && widget.visible && widget.parent != null;
	}

	/**
	 * Child index of the container, or null.
	 */
	public static Drawable2 getChild(int index, Actor2 parent)
	{
		if (index < 0 || index >= parent.childCount())
			return null;
		Widget2 child = parent.childAt(index);
		return child instanceof Drawable2 ? (Drawable2) child : null;
	}

	public static Drawable2 findChild(int index, Actor2 parent)
	{
		return getChild(index, parent);
	}

	/**
	 * Object index of an entry, as a widget.
	 */
	public static Drawable2 findChild(int index, Record reader)
	{
		return (Drawable2) GameUtil.getObject(index, reader);
	}

	public static Field getField(Record reader, int index)
	{
		return (Field) GameUtil.getObject(index, reader);
	}

	/**
	 * String index of a resource's entry.
	 */
	public static Text getRecord(int index, int id)
	{
		return (Text) GameUtil.getObject(index, loadReader(id));
	}

	public static short getClipX(Level level)
	{
		return (short) (level.clipX - level.offsetX);
	}

	public static short getClipY(Level level)
	{
		return (short) (level.clipY - level.offsetY);
	}

	/**
	 * Sets the widget's place so its top left is at x, y.
	 */
	public static void setPosition(short x, short y, Drawable2 widget)
	{
		widget.setPosition(x, y);
	}

	/**
	 * Sets the widget's place and scrolls it back to its start.
	 */
	public static void resetOrigin(short x, short y, Drawable2 widget)
	{
		widget.setPosition(x, y);
		if (widget instanceof Actor2)
			((Actor2) widget).setOffset((short) 0, (short) 0);
	}

	public static void setHidden(boolean visible, Drawable2 widget)
	{
		setVisible(visible, widget);
	}

	/**
	 * A widget that takes part in the screen's focus order: it may take the focus.
	 */
	public static void register(Drawable2 widget)
	{
		widget.focusable = true;
	}

	public static boolean isTarget(Drawable2 source, Drawable2 widget)
	{
		for (Widget2 w = source; w != null; w = w.parent)
		{
			if (w == widget)
				return true;
		}
		return false;
	}

	public static void setPressed(boolean pressed, SelectableItem item)
	{
		item.pressed = pressed;
		item.selected = pressed;
		invalidate(item);
	}

	public static void setItemSelected(boolean selected, SelectableItem item)
	{
		item.selected = selected;
		// the item's target is its mark: shown while the item is selected
		if (item.target != null && item.target != item)
			item.target.setVisible(selected);
		invalidate(item);
	}

	// ---- lists ------------------------------------------------------------------------------

	public static Drawable2 firstItem(ScrollList list)
	{
		return list.itemCount > 0 ? list.items[0] : null;
	}

	/**
	 * Selects item index of the list: the one selected before is let go, the new one is scrolled
	 * into view (scroll), takes the focus (focus) and is marked (mark).
	 */
	public static void selectItem(int index, boolean focus, boolean mark, boolean scroll, Menu3 menu)
	{
		if (menu == null || index < 0 || index >= menu.itemCount)
			return;
		int previous = menu.selected;
		if (previous >= 0 && previous < menu.itemCount && previous != index && menu.items[previous] instanceof SelectableItem)
			setItemSelected(false, (SelectableItem) menu.items[previous]);
		// the first selection: no other item is marked
		for (int i = 0; (previous < 0 || previous >= menu.itemCount) && i < menu.itemCount; i++)
			if (i != index && menu.items[i] instanceof SelectableItem)
				setItemSelected(false, (SelectableItem) menu.items[i]);
		menu.selected = index;
		Drawable2 item = menu.items[index];
		if (item instanceof SelectableItem)
			setItemSelected(true, (SelectableItem) item);
		if (scroll && menu.base != null)
		{
			short[] offset = new short[2];
			GameUtils.measureOffset(offset, item, true, menu.base);
			if (offset[1] > 0)
				GameUtils.scrollBy((short) 0, offset[1], menu.base);
			GameUtils.measureOffset(offset, item, false, menu.base);
			if (offset[1] < 0)
				GameUtils.scrollBy((short) 0, offset[1], menu.base);
		}
		if (menu.highlight != null && item != null)
			menu.highlight.setPosition(item.left, item.top);
		if (focus && item != null)
			host.game.focus = item.focusable || item instanceof SelectableItem ? item : menu;
		if (mark)
			invalidate(menu);
	}

	public static void select(int index, boolean focus, boolean mark, boolean scroll, Panel3 panel)
	{
		selectItem(index, focus, mark, scroll, panel);
	}

	public static void setMenuState(int index, boolean focus, boolean mark, boolean scroll, Menu3 menu)
	{
		selectItem(index, focus, mark, scroll, menu);
	}

	public static void setMenuState(Menu3 menu, int index, boolean focus, boolean scroll)
	{
		selectItem(index, focus, false, scroll, menu);
	}

	public static void resetMenu(Menu3 menu, int index, boolean focus, boolean scroll)
	{
		GameUtils.scrollTo(menu, 0);
		selectItem(index, focus, false, scroll, menu);
	}

	public static void setupChoice(Panel3 panel, int index, boolean focus, boolean scroll)
	{
		selectItem(index, focus, false, scroll, panel);
	}

	public static void layoutMenu(int index, boolean focus, boolean mark, boolean scroll, Menu3 menu)
	{
		GameUtils.layoutList(menu);
		selectItem(index, focus, mark, scroll, menu);
	}

	public static void setSelection(ScrollList list, int index)
	{
		GameUtils.scrollTo(list, index);
	}

	/**
	 * The index of the item whose code is code, -1 when none.
	 */
	public static int findItem(Menu3 menu, int code)
	{
		for (int i = 0; i < menu.itemCount; i++)
		{
			Drawable2 item = menu.items[i];
			if (item instanceof SelectableItem && ((SelectableItem) item).code == code)
				return i;
		}
		return -1;
	}

	/**
	 * The label of item index: what the item shows (its target) or the item itself.
	 */
	public static Drawable2 labelAt(int index, Menu3 menu)
	{
		Drawable2 item = menu.items[index];
		if (item instanceof SelectableItem)
			return ((SelectableItem) item).activeItem();
		return item;
	}

	public static void refreshMenu(Menu3 menu)
	{
		if (menu.selected >= menu.itemCount)
			menu.selected = menu.itemCount - 1;
		invalidate(menu);
	}

	public static void releaseMenu(Menu3 menu)
	{
		GameUtils.release(menu);
	}

	/**
	 * Binds the panel's scroll control to its list and the widget that shows the scroll bar.
	 */
	public static void updateScroll(ScrollList list, Actor2 bar, Counter control)
	{
		control.list = list;
		control.bar = bar;
		list.refresh();
	}

	// ---- timelines ------------------------------------------------------------------------

	/**
	 * Binds a timeline of length ms to slot; it plays when the slot is shown.
	 */
	public static void openList(byte slot, ItemList list, int length, Dialog slots)
	{
		slots.lists[slot] = list;
		slots.lengths[slot] = length;
		slots.times[slot] = 0;
		slots.directions[slot] = 0;
		slots.loops[slot] = false;
		slots.speeds[slot] = 100;
	}

	/**
	 * Binds slot to a resource's timeline: its first clips clips, in order, over steps of 250 ms.
	 */
	public static void openDialog(int id, byte slot, int clips, Dialog slots)
	{
		openPalette(loadReader(id), slot, 0, clips, slots);
		slots.sources[slot] = id;
		slots.clips[slot] = clips;
	}

	public static boolean isDialogOpen(byte slot, Dialog slots)
	{
		return slots.directions[slot] != 0;
	}

	public static boolean checkDialog(byte slot, Dialog slots)
	{
		return slots.directions[slot] == 0;
	}

	/**
	 * Clip index of a resource's entry: its channels, not yet bound to a widget.
	 */
	public static Motion loadMotion(Record reader, int index)
	{
		Object clip = GameUtil.getObject(index, reader);
		Motion motion = new Motion();
		if (clip instanceof Component[])
			motion.track = (Component[]) clip;
		else if (clip instanceof Component)
			motion.track = new Component[] { (Component) clip };
		return motion;
	}

	/**
	 * Puts a clip on a timeline from start for length ms, in the first free place.
	 */
	public static void startMotion(Motion motion, int start, int length, ItemList list)
	{
		list.bounds = placeClip(motion, start, length, list.items, list.bounds);
	}

	/**
	 * Puts clip into the first free place of a timeline's items (a new place at the end when
	 * none is free) from start for length ms; returns the timeline's bounds, grown by a place
	 * when one was added (Util.schedule's timelines too).
	 */
	public static short[] placeClip(Object clip, int start, int length, java.util.Vector items, short[] bounds)
	{
		int at = items.indexOf(null);
		if (at < 0)
		{
			at = items.size();
			items.addElement(null);
			short[] grown = new short[at * 2 + 2];
			if (bounds != null)
				System.arraycopy(bounds, 0, grown, 0, bounds.length);
			bounds = grown;
		}
		items.setElementAt(clip, at);
		bounds[at * 2] = (short) start;
		bounds[at * 2 + 1] = (short) length;
		return bounds;
	}

	/**
	 * Sets a channel's value at time and hands it to the widget it drives.
	 */
	public static void playChannel(int time, Component channel)
	{
		if (channel instanceof Animator)
			((Animator) channel).animate(time, 0);
	}

	// ---- panels of the top menu --------------------------------------------------------------

	/**
	 * Opens panel id over the top menu (0 options list, 1 best results, 2 start, 3 level pick, 4
	 * about, 5 settings): the panel in view goes, the new one loads and the screen's tick hangs
	 * it in once it has loaded.
	 */
	public static boolean showPanel(byte id, StageScreen screen)
	{
		Stage panel;
		Panel2 left = screen.leftSoftkey;
		Panel2 right = screen.rightSoftkey;
		switch (id)
		{
		case 0:
			panel = new MapScreen(screen, left, right);
			break;
		case 1:
			panel = new ListScreen3(screen, left, right);
			break;
		case 2:
			panel = new BattleScreen(screen, left, right);
			break;
		case 3:
			panel = new LevelPanel(screen, left, right);
			break;
		case 4:
			panel = new AppInfoScreen(screen, left, right);
			break;
		case 5:
			panel = new OptionsScreen(screen, left, right);
			break;
		default:
			return false;
		}
		if (screen.dialog != null)
		{
			Toolbox.hidePanel(screen.dialog);
			screen.dialog.dispose();
		}
		panel.init();
		screen.dialog = panel;
		host.game.scheduler.add(screen.ticker);
		return true;
	}

	/**
	 * The panel's time is up: it goes.
	 */
	public static void notifyStage(Stage stage)
	{
		Toolbox.hidePanel(stage);
	}

	/**
	 * Whether the sound is on.
	 */
	public static boolean isSoundOn()
	{
		return world().input.volume > 0;
	}

	// ---- the hints and parts of the screens --------------------------------------------------

	/**
	 * Whether the menus show their hint: the player has not turned hints off.
	 */
	public static boolean hintsEnabled()
	{
		return world().player.hintsEnabled;
	}

	/**
	 * A screen that goes by without waiting for the hint pictures (the self-closing ones).
	 */
	public static boolean isSkippable(Menu screen)
	{
		return (screen.kind & Context2.KIND_TIMED) != 0;
	}

	public static void showHint(int index, boolean shown, PlayerState player)
	{
		player.hintShown = shown;
		invalidate(host.game);
	}

	public static void hideHint(PlayerState player)
	{
		player.hintShown = false;
		invalidate(host.game);
	}

	/**
	 * The time part shows the scene's running time (ms) as minutes and seconds, and counts the
	 * next second from it.
	 */
	public static void scheduleIdle(int frame, IdleWatcher watcher)
	{
		watcher.lastTick = frame;
		if (watcher.target == null)
			return;
		int seconds = frame / 1000;
		Text time = new Text(seconds / 60);
		appendText(":", time);
		appendNumber(time, seconds % 60, (byte) 2);
		setText(time, watcher.target);
	}

	/**
	 * The id of a text resource: bit 31 marks text, the low 15 bits its slot.
	 */
	/**
	 * The bank slot a resource takes (its low 15 bits), its entry read if it was not: a text id's
	 * chunk of the text pack.
	 */
	public static int getId(int id)
	{
		assetOf(id);
		return id & 0x7fff;
	}

	public static void prepareItemMenu(ItemMenu menu)
	{
		menu.count = 0;
		if (menu.owner != null)
			menu.owner.setVisible(true);
	}

	/**
	 * The list part shows the index it was last given.
	 */
	public static void update(ListItem item)
	{
		if (item.tile != null && item.lastIndex >= 0)
			setText(new Text(item.lastIndex), item.tile);
	}

	/**
	 * The player's mode in the game.
	 */
	public static int getPlayerState(GameSession session)
	{
		return session.mode;
	}

	/**
	 * The mode's entry: its name among the mode titles (slot 43, strings 11-22).
	 */
	public static Text getPlayerRecord(int mode)
	{
		return getRecord(11 + mode, 1409067);
	}

	/**
	 * The result message is laid out: the screen's tree is drawn again.
	 */
	public static void finishLayout(MessageScreen screen)
	{
		if (screen.root != null)
			invalidate(screen.root);
	}

	// ---- the blinker: keys played back at random ----------------------------------------

	/**
	 * Fills the blinker's key track with keys picked from its key set.
	 */
	public static void start(Blinker blinker)
	{
		int[] track = blinker.frames[0];
		for (int i = 0; i < track.length; i++)
			track[i] = blinker.colors[GameUtil.randomShort((short) 0, (short) (blinker.colors.length - 1))];
		blinker.flashOn = false;
	}

	/**
	 * The looping track starts again with new keys.
	 */
	public static void queue(Blinker blinker)
	{
		start(blinker);
	}

	public static Element[] getElements(Player2 body)
	{
		return GameUtils.getElements(body);
	}

	/**
	 * The body follows the list's selection.
	 */
	public static void attachPlayer(Menu3 menu, Player2 body)
	{
		body.target = menu instanceof Panel3 ? (Panel3) menu : null;
		GameUtils.attach(menu, body);
	}

	public static void stopPlayer(Player2 body)
	{
		body.active = false;
	}

	public static void stopOverlay(ProgressOverlay overlay)
	{
		overlay.setVisible(false);
	}

	/**
	 * The overlay shows from time on the timeline, or goes from it.
	 */
	public static void showOverlay(int time, ItemList list, ProgressOverlay overlay)
	{
		Motion motion = new Motion();
		motion.target = overlay;
		overlay.setVisible(true);
		startMotion(motion, time, 1, list);
	}

	public static void hideOverlay(int time, ItemList list, ProgressOverlay overlay)
	{
		Motion motion = new Motion();
		motion.target = overlay;
		startMotion(motion, time, 1, list);
	}

	/**
	 * The height of a line of the font.
	 */
	public static int lineHeight(Font font)
	{
		if (font != null && font.info instanceof FontInfo && ((FontInfo) font.info).metrics != null)
			return ((FontInfo) font.info).metrics[0];
		return javax.microedition.lcdui.Font.getDefaultFont().getHeight();
	}

	/**
	 * Draws count chars of the text from start at x, y of the widget being drawn.
	 */
	public static void drawText(Level level, Text text, short x, short y, int start, int count, Font font)
	{
		drawChars(level, text.chars, x, y, start, count, font);
	}

	/**
	 * Draws count chars from start at x, y of the widget being drawn, with the font's glyphs
	 * (GameUtil.drawGlyphs); a font without a glyph sheet is drawn as the device's font.
	 */
	public static void drawChars(Level level, short[] chars, short x, short y, int start, int count, Font font)
	{
		if (count <= 0)
			return;
		if (font != null && font.sheet != null && font.indices != null)
		{
			ShortText text = new ShortText();
			text.chars = chars;
			GameUtil.drawGlyphs(level, text, x, y, start, count, styleOf(font));
			return;
		}
		javax.microedition.lcdui.Graphics g = level.graphics;
		g.setFont(javax.microedition.lcdui.Font.getDefaultFont());
		g.drawChars(GameUtils.toChars(chars, start, count), 0, count, x + level.offsetX, y + level.offsetY, 0);
	}

	/**
	 * The width of count chars from start in the font (GameUtil.getCharAdvance of each), or in
	 * the device's font when it has no glyph sheet.
	 */
	public static int textWidth(short[] chars, int start, int count, Font font)
	{
		if (font == null || font.sheet == null || font.indices == null)
			return javax.microedition.lcdui.Font.getDefaultFont().charsWidth(GameUtils.toChars(chars, start, count), 0, count);
		TextStyle style = styleOf(font);
		int width = 0;
		for (int i = 0; i < count; i++)
			width += GameUtil.getCharAdvance(style.sprite, chars[start + i], false, false, false, font);
		return width;
	}

	/**
	 * The font and its glyph sheet as the glyph path draws them: a GlyphTable whose frame is the
	 * sheet and whose metrics are the font's glyph records (made once).
	 */
	public static TextStyle styleOf(Font font)
	{
		if (font.style == null)
		{
			TextStyle style = new TextStyle();
			style.font = font;
			style.sprite = new GlyphTable();
			style.sprite.frame = font.sheet;
			style.sprite.metrics = font.indices;
			font.style = style;
		}
		return font.style;
	}

	/** The font a text bar's style is, if it is one. */
	public static Font fontOf(Buffer2 style)
	{
		return style instanceof Font ? (Font) style : null;
	}

	/**
	 * A metric of the frame buffer's font: 1 the space above a line, 10 the base line.
	 */
	public static short getMetric(int index, Buffer2 buffer)
	{
		if (buffer instanceof Font && ((Font) buffer).info instanceof FontInfo)
		{
			short[] metrics = ((FontInfo) ((Font) buffer).info).metrics;
			if (metrics != null && index < metrics.length)
				return metrics[index];
		}
		// without metrics of its own the font is measured as the device's font
		javax.microedition.lcdui.Font device = javax.microedition.lcdui.Font.getDefaultFont();
		if (index == 10)
			return (short) device.getBaselinePosition();
		if (index == 0)
			return (short) device.getHeight();
		return 0;
	}

	public static void setSlot(Text text, Field field)
	{
		if (field != null && text != null)
			setText(text, field);
	}

	// ---- family A's other names for the helpers above --------------------------------------

	public static Text textOf(String value)
	{
		return toText(value);
	}

	public static int formatInt(short[] buffer, int value)
	{
		return GameUtil.formatInt(buffer, value);
	}

	public static int formatByte(short[] buffer, byte value)
	{
		return GameUtil.formatInt(buffer, value);
	}

	public static int formatShort(short[] buffer, short value)
	{
		return GameUtil.formatInt(buffer, value);
	}

	public static int readInt(DataStream in)
	{
		return GameData.readInt(in);
	}

	public static short readShort(Record reader)
	{
		return GameData.readShort(reader.input);
	}

	public static Actor2 loadDrawable(Record reader, int index)
	{
		return GameUtils.getActor(reader, index);
	}

	public static Menu3 loadMenu(Record reader, int index)
	{
		return GameUtils.readMenu(reader, index);
	}

	public static ScrollList getList(Record reader, int index)
	{
		return GameUtils.getList(reader, index);
	}

	public static Text loadString(Record reader, int index)
	{
		return GameUtils.readText(reader, index);
	}

	/**
	 * One value of the entry, read as readValue reads it.
	 */
	public static Object createDrawable(byte type, boolean typed, boolean foreign, Record reader)
	{
		return GameUtil.readValue(type, typed, foreign, reader);
	}

	public static Object readObject(byte type, boolean typed, boolean foreign, Record reader)
	{
		return GameUtil.readValue(type, typed, foreign, reader);
	}

	public static Object readDrawable(byte type, boolean typed, boolean foreign, Record reader)
	{
		return GameUtil.readValue(type, typed, foreign, reader);
	}

	public static Object createActor(byte type, boolean typed, boolean foreign, Record reader)
	{
		return GameUtil.readValue(type, typed, foreign, reader);
	}

	public static Asset loadBank(int id)
	{
		return loadAsset(id);
	}

	public static boolean hasEvent(byte slot, Dialog slots)
	{
		return isDialogOpen(slot, slots);
	}

	/**
	 * The x offset that aligns a line of width lineWidth in width: 0 left, 1 centre, 2 right.
	 */
	public static short alignOffset(byte align, short width, short lineWidth)
	{
		return TetrisHelper.alignOffset(align, width, lineWidth);
	}

	public static void attach(Actor2 parent, Drawable2 child)
	{
		GameUtils.attachToParent(parent, child);
	}

	public static void closeDialog(byte slot, Dialog slots)
	{
		GameUtils.closeDialog(slot, slots);
	}

	public static void setupDialog(byte slot, byte direction, boolean loop, int speed, Dialog slots)
	{
		GameUtils.showDialog(slot, direction, loop, speed, slots);
	}

	public static void disposeShape(ShapeRenderer shape)
	{
		GameUtils.clearEffect(shape);
	}

	// ---- the play scene (GameScene) --------------------------------------------------------

	/**
	 * One frame of the scene's game: its running time grows and the game steps. The frame the
	 * game ends in, its scene opens the results (command 18).
	 */
	public static void updateUnit(int delta, GameSession game)
	{
		game.elapsed += delta;
		GameUtil.stepGame(delta, game);
		if (game.over && !game.resultsAsked && game.scene instanceof GameScene)
		{
			game.resultsAsked = true;
			game.active = false;
			recordResult(game);
			((GameScene) game.scene).isLocked(18);
			showAward((GameScene) game.scene);
		}
	}

	/**
	 * When the game raised an award's tier (Achievements.changed, upgrades: the first such award),
	 * its pop-up (BattleStage, with its percentage gauge) shows over the play scene as the panel
	 * waiting over the results (dialog2: the scene shows the results once it has gone). Its right
	 * soft key lets it go (4, GameScene.isLocked: popState closes the top panel).
	 */
	public static void showAward(GameScene scene)
	{
		Achievements awards = achievements();
		byte kind = -1;
		for (byte i = 0; i < awards.levels.length && kind < 0; i++)
		{
			if (awards.changed[i] || awards.upgrades[i])
				kind = i;
		}
		// as the scene's commands, only while the scene is the one shown
		if (kind < 0 || scene.dialog2 != null || !isActive(scene))
			return;
		BattleStage panel = new BattleStage(scene, scene.leftSoftkey, scene.rightSoftkey, kind);
		panel.init();
		if (!GameUtils.isReady(panel))
		{
			panel.dispose();
			return;
		}
		scene.dialog2 = panel;
		panel.onShow();
		panel.onHide();
		showDialog(scene.dialog, panel);
		panel.layout();
		panel.update();
		GameUtils.setPanelAction(1, 4, scene.rightPanel);
	}

	/**
	 * Commands reach the play scene only while it is the current screen.
	 */
	public static boolean isActive(GameScene scene)
	{
		return scene.state == 6;
	}

	// the entries of the two confirmations: a mode's start (slot 36) and leaving a game (slot 40)
	public static final int CONFIRM_START = 1179684;
	public static final int CONFIRM_QUIT = 1310760;

	/**
	 * Opens dialog panel id over the play scene (2 in-game menu, 3 pause, 4 options list,
	 * 5 and 8 best results, 6 help, 7 about, 9 the confirmation of leaving, 15 the game's
	 * results, 17 level pick). A panel already
	 * open closes; the scene waits in state 7 until the new one has loaded. The scene remembers
	 * the dialog and the command that opens it again (scoreView).
	 */
	public static void pushState(byte id, GameScene scene)
	{
		Panel2 left = scene.leftSoftkey;
		Panel2 right = scene.rightSoftkey;
		Stage panel;
		int command;
		switch (id)
		{
		case 2:
			panel = new HudScreen(scene, left, right);
			command = 6;
			break;
		case 3:
			panel = new ScoreStage(scene, left, right);
			command = -18;
			break;
		case 4:
			panel = new MapScreen(scene, left, right);
			command = -19;
			break;
		case 5:
			panel = new ListScreen3(scene, left, right);
			command = -20;
			break;
		case 6:
			// help: the info panel's pages (how to play), as the top menu shows them
			panel = new AppInfoScreen(scene, left, right);
			command = -25;
			break;
		case 7:
			panel = new AppInfoScreen(scene, left, right);
			command = -24;
			break;
		case 8:
			panel = new ListScreen3(scene, left, right);
			command = 19;
			break;
		case 9:
			// leaving the game is confirmed (20): Yes (-48, the top menu) or No (2)
			panel = new LevelPanel(scene, left, right, CONFIRM_QUIT);
			command = 20;
			break;
		case 15:
			panel = new MessageScreen(scene, left, right, (byte) (scene.won ? 0 : 1));
			command = 18;
			break;
		case 17:
			panel = new LevelPanel(scene, left, right);
			command = 21;
			break;
		default:
			return;
		}
		// the dialog the new one returns to when it closes (GameScene.dispatchEvent): the one it
		// replaces, or play (0); the pause always returns to play
		scene.phase = scene.dialog3 != null && id != 3 ? scene.mode : 0;
		// a pop-up waiting over the panel (the award, dialog2) goes with it
		if (scene.dialog2 != null)
		{
			GameUtils.closeDialog(scene);
		}
		if (scene.dialog3 != null)
		{
			GameUtils.closeDialog(scene);
		}
		scene.mode = id;
		scene.dialog3 = panel;
		panel.init();
		scene.scoreView.page = id;
		scene.scoreView.action = command;
		scene.scoreView.selected = 0;
		GameUtils.setScreen((byte) 7, scene);
	}

	/**
	 * Closes the scene's dialog panel: the scene takes it as the panel's close event.
	 */
	public static void popState(GameScene scene)
	{
		scene.scoreView.selected = -1;
		scene.dispatchEvent(scene.dialog3, 1, 0);
	}

	/**
	 * The command that opens the scene's last dialog again, once; 0 when none is open.
	 */
	public static int nextAction(ScoreView view)
	{
		if (view.selected < 0)
			return 0;
		view.selected = -1;
		return view.action;
	}

	/**
	 * Shows or hides the scene's dialog panel.
	 */
	public static void setSceneFlag(boolean shown, GameScene scene)
	{
		if (scene.dialog3 != null)
			scene.dialog3.setVisible(shown);
	}

	/**
	 * Writes the player's progress to the save stores.
	 */
	public static void saveState(PlayerState player)
	{
		((GameMain) host.game).resetPanels();
	}

	/**
	 * Lays the play scene out: once the scene has its tree, its game gets the groups that show
	 * it (slots[2] the board, 80 by 160 in the middle of the display, slots[4] the queue
	 * to its right, slots[5] the hold slot to its left) and the score pop-ups a layer over the
	 * board; then the tree is drawn anew.
	 */
	public static void layoutScene(GameScene scene)
	{
		if (scene.layer == null)
			return;
		if (scene.slots == null)
		{
			if (scene.display == null)
			{
				scene.display = new Group();
				scene.layer.add(scene.display);
			}
			else
			{
				while (scene.display.childCount() > 0)
					scene.display.remove(scene.display.childAt(0));
			}
			int boardX = (surface.size[0] - 80) / 2;
			int boardY = (surface.size[1] - 160) / 2;
			Group[] slots = new Group[9];
			slots[2] = playGroup(boardX, boardY, 80, 160, scene.display);
			slots[4] = playGroup(boardX + 88, boardY, 32, 96, scene.display);
			slots[5] = playGroup(boardX - 40, boardY, 32, 32, scene.display);
			scene.slots = slots;
			scene.popups = new PopupQueue(playGroup(boardX, boardY, 80, 160, scene.display));
		}
		invalidate(scene.layer);
	}

	private static Group playGroup(int x, int y, int width, int height, Group parent)
	{
		Group group = new Group();
		group.x = (short) x;
		group.y = (short) y;
		group.width = (short) width;
		group.height = (short) height;
		parent.add(group);
		return group;
	}

	/**
	 * Puts every block of the game's board where its cell is.
	 */
	public static void drawUnit(GameSession game)
	{
		Board board = game.board;
		for (int row = board.top; row < 40; row++)
		{
			if (row < 0)
				continue;
			Block[] cells = board.rows[row].cells;
			for (int col = 0; col < 10; col++)
			{
				if (cells[col] != null)
					GameData.placeBlockSprite(cells[col]);
			}
		}
	}

	/**
	 * A mode's effect is cut short: it counts as finished.
	 */
	public static void playEffect(Element effect)
	{
		effect.stopped = true;
		effect.finished = true;
	}

	/**
	 * A started effect that was not cut short runs again from its start (the scene was built
	 * anew).
	 */
	public static void redrawEffect(Element effect)
	{
		if (effect.started && !effect.stopped)
			effect.start(0, effect.startValue);
	}

	/**
	 * Sound id ended: the sprite that showed with it goes.
	 */
	public static void resetSprite(byte id, Drawable2 sprite)
	{
		if (sprite != null)
			sprite.setVisible(false);
	}

	/**
	 * Marks the game as running or stopped (stopped while its results are shown).
	 */
	public static void setUnitActive(boolean active, GameSession game)
	{
		game.active = active;
	}

	/**
	 * Binds timeline slot to clips clips of a screen's entry, from object first on, over steps
	 * of 250 ms.
	 */
	public static void openPalette(Record reader, byte slot, int first, int clips, Dialog slots)
	{
		ItemList list = new ItemList(clips);
		for (int i = 0; i < clips && reader != null; i++)
		{
			Motion motion = loadMotion(reader, first + i);
			if (motion != null)
				startMotion(motion, i * 250, 250, list);
		}
		openList(slot, list, clips * 250, slots);
	}

	/**
	 * The scene's parts are hung into its tree once the tree is built: each attaches to the
	 * scene it was given.
	 */
	public static void initIdle(IdleWatcher part)
	{
		part.onAttach(part.scene);
	}

	public static void initPanel(InfoPanel part)
	{
		part.onAttach(part.scene);
	}

	public static void initResults(ResultPanel part)
	{
		part.onAttach(part.scene);
	}

	// ---- the mode select (GameScene2) -------------------------------------------------------

	/**
	 * Opens dialog kind over the mode select (0 the mode's info, 1 the award pop-up, 2 the
	 * confirmation of the start, 3 the level pick); the screen hangs it in once it has loaded
	 * (its tick).
	 */
	public static boolean openDialog(byte kind, GameScene2 screen)
	{
		Panel2 left = screen.leftSoftkey;
		Panel2 right = screen.rightSoftkey;
		Stage panel;
		switch (kind)
		{
		case 0:
			panel = new ShopScreen(screen, screen.menu.selected, left, right);
			break;
		case 1:
			panel = new BattleStage(screen, left, right, (byte) 4);
			break;
		case 2:
			// the start of a mode is confirmed (36): Start (37) or Back (4)
			panel = new LevelPanel(screen, left, right, CONFIRM_START);
			break;
		case 3:
			panel = new LevelPanel(screen, left, right);
			break;
		default:
			return false;
		}
		if (screen.pendingScreen != null)
			screen.pendingScreen.dispose();
		panel.init();
		screen.pendingScreen = panel;
		host.game.scheduler.add(screen.ticker);
		return true;
	}

	/**
	 * Whether the key (a translateKeyCode id) is held down.
	 */
	public static boolean isHeld(byte key, InputState input)
	{
		return key >= 0 && key < input.pressed.length && input.pressed[key];
	}

	/**
	 * Whether the registry's asset in slot has loaded.
	 */
	public static boolean hasTile(int slot, Asset[] tiles)
	{
		return tiles[slot] != null && isLoaded(tiles[slot]);
	}

	/**
	 * Lets the registry's asset in slot go.
	 */
	public static void unloadBank(int slot, ResourceBank bank)
	{
		if (bank.tiles[slot] != null)
		{
			GameUtils.clearLine(bank.tiles[slot]);
			bank.tiles[slot] = null;
		}
	}

	/**
	 * A copy of a rectangle (x, y, width, height).
	 */
	public static short[] toArray(short[] rect)
	{
		return GameUtil.copyOfFour(rect);
	}

	/**
	 * The rows follow the menu: they show its items and scroll with its selection.
	 */
	public static void bindRows(Menu3 menu, Player2 rows)
	{
		if (menu instanceof Panel3)
			rows.target = (Panel3) menu;
		rows.itemCount = menu.itemCount;
		rows.dirty = true;
		GameUtils.attachToParent(menu, rows);
	}

	/**
	 * The rows' scroll starts again from the selected item.
	 */
	public static void hideRows(Player2 rows)
	{
		rows.scrollOffset = 0;
		rows.direction = 0;
		rows.dirty = true;
	}

	/**
	 * The title animator of the rows: the rows slide down into place (or, leaving, up out of
	 * view) over 400 ms.
	 */
	public static Animator createAnimator(boolean leaving, Player2 rows)
	{
		Animator anim = new Animator();
		attachAnimator(rows, anim.track, anim);
		short[] keys = GameUtils.createShortArray((short) 2, (byte) 2, (byte) 0, (byte) 2);
		keys[4] = 1;
		anim.steps = keys;
		setSteps(anim.frameCount, 1, anim);
		int[] values = new int[2];
		values[0] = rows.left;
		values[1] = leaving ? rows.top : rows.top - rows.height;
		GameUtils.setKeyFrame(0, (short) 0, values, keys);
		values[1] = leaving ? rows.top - rows.height : rows.top;
		GameUtils.setKeyFrame(1, (short) 400, values, keys);
		return anim;
	}

	/**
	 * Binds an animator to the widget its values drive.
	 */
	public static void attachAnimator(Drawable2 widget, int track, Animator anim)
	{
		anim.listener = widget;
		anim.track = track;
		anim.phase = 0;
		anim.state = 0;
	}

	/**
	 * Sets which property of its widget the animator drives (1 position, 2 size, 4 rectangle).
	 */
	public static void setSteps(int frameCount, int property, Animator anim)
	{
		anim.frameCount = frameCount;
		anim.frameId = property;
	}

	/**
	 * The progress overlay shows from start on the screen's timeline, and goes with hideProgress.
	 */
	public static void showProgress(int start, ItemList timeline, ProgressOverlay overlay)
	{
		setVisible(true, overlay);
	}

	public static void hideProgress(int start, ItemList timeline, ProgressOverlay overlay)
	{
		setVisible(false, overlay);
	}

	/**
	 * The progress overlay shows its last value.
	 */
	public static void stopProgress(ProgressOverlay overlay)
	{
		invalidate(overlay);
	}

	/**
	 * Shows text on a text bar.
	 */
	public static void setText(Text text, Gauge bar)
	{
		bar.graphic = text;
		GameUtils.relayout(bar);
	}

	/**
	 * A text bar's text no longer comes from its entry.
	 */
	public static void unbindGauge(Gauge bar)
	{
		bar.source = null;
		invalidate(bar);
	}

	/**
	 * The info box's sound slot is free.
	 */
	public static void freeSlot(EffectSlot slot)
	{
		slot.slotIndex = -1;
	}

	/**
	 * The slide follows the menu and hangs in the container.
	 */
	public static void linkMenu(Menu3 menu, SlideController slide, Actor2 container)
	{
		slide.sourceState = menu;
		GameUtils.attachToParent(container, slide);
	}

	/**
	 * The slide takes the size of its backdrop.
	 */
	public static void attachNode(SlideController slide, Actor2 backdrop)
	{
		slide.setSize(backdrop.width, backdrop.height);
	}

	/**
	 * The info box no longer shows an entry.
	 */
	public static void stopSlot(SlotSprite slot)
	{
		slot.activeId = -1;
		if (slot.screen != null && slot.screen.layer != null)
			invalidate(slot.screen.layer);
	}

	// ---- panels and widgets of family A -----------------------------------------------------

	/**
	 * The start panel's choice moved: the text of the chosen entry shows in its label, and the
	 * marker shows while the second entry (the game to go on with) is chosen.
	 */
	public static void updateBattle(BattleScreen panel)
	{
		int selected = panel.cursor == null ? -1 : panel.cursor.selected;
		if (selected == panel.turnCount)
			return;
		panel.turnCount = selected;
		if (panel.actors != null && panel.actors[0] != null)
			setVisible(selected == 1, panel.actors[0]);
		if (panel.slots != null && selected >= 0 && selected < panel.slots.length && panel.label != null)
		{
			Drawable2 field = getChild(0, panel.label);
			if (field instanceof Field)
				setText(panel.slots[selected], (Field) field);
		}
	}

	/**
	 * How far award kind has come, in percent: its tier (0-3) of three.
	 */
	public static int getScore(byte kind, Achievements awards)
	{
		if (kind < 0 || kind >= awards.levels.length)
			return 0;
		return awards.levels[kind] * 100 / 3;
	}

	/**
	 * Whether a timeline runs (it is not held).
	 */
	public static boolean isReady(ItemList timeline)
	{
		return !timeline.ready;
	}

	/**
	 * The page turner is through: it leaves the tree.
	 */
	public static void finish(PageSelector pages)
	{
		GameUtils.attachToParent((Actor2) null, pages);
	}

	/**
	 * A text bar takes its text from an entry: the entry's first text.
	 */
	public static void setGaugeSource(Record source, Gauge bar)
	{
		bar.source = source;
		if (source != null && source.objects != null)
		{
			for (int i = 0; i < source.objects.length; i++)
			{
				if (source.objects[i] instanceof Text)
				{
					setText((Text) source.objects[i], bar);
					return;
				}
			}
		}
		invalidate(bar);
	}

	/**
	 * The name of mode level (0-11), as the mode select's rows show it.
	 */
	public static Text getLevelName(int level)
	{
		Field row = getField(loadReader(1638450), 4 + level);
		return row == null ? new Text() : new Text(row.text);
	}

	/**
	 * Whether bit of the world's flag word is set (bit 2: the debug display).
	 */
	public static boolean hasFlag(byte bit, Flags flags)
	{
		return (flags.value & 1 << bit) != 0;
	}

	// ---- shapes (ShapeRenderer) ------------------------------------------------------------

	/**
	 * Where a widget's left edge lies on the screen: its place added up through its parents.
	 */
	public static short getLeft(Element element)
	{
		int x = 0;
		for (Widget2 w = (Widget2) element; w != null; w = w.parent)
		{
			if (w instanceof Widget)
				x += ((Widget) w).left;
		}
		return (short) x;
	}

	/**
	 * Draws frame frame of a font's sheet in the area (x, y, width, height) of the widget being
	 * drawn: across the area when tiled that way, once at its natural size otherwise (a width or
	 * height of 0 is the frame's own).
	 */
	public static void drawText(int frame, Level level, short x, short y, short width, short height, boolean tileAcross, boolean tileDown, Buffer2 font)
	{
		if (font == null || font.sheet == null || font.frames == null || frame < 0 || frame * 8 + 6 >= font.frames.length)
			return;
		short[] frames = font.frames;
		short srcX = frames[frame * 8 + 1];
		short srcY = frames[frame * 8 + 3];
		short w = frames[frame * 8 + 6];
		short h = frames[frame * 8 + 5];
		if (w <= 0 || h <= 0)
			return;
		int across = tileAcross && width > 0 ? width : w;
		int down = tileDown && height > 0 ? height : h;
		javax.microedition.lcdui.Graphics g = level.graphics;
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x + level.offsetX, y + level.offsetY, across, down);
		for (int ty = 0; ty < down; ty += h)
		{
			for (int tx = 0; tx < across; tx += w)
				GameUtils.drawClippedImage(font.sheet, (short) (x + tx), (short) (y + ty), srcX, srcY, w, h, level);
		}
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * The background of a shape: its area in its fill colour (none for -1).
	 */
	public static void drawBackground(Level level, ShapeRenderer shape)
	{
		if (shape.fillColor == -1)
			return;
		level.graphics.setColor(shape.fillColor);
		level.graphics.fillRect(shape.fillLeft + level.offsetX, shape.fillTop + level.offsetY, shape.fillWidth, shape.fillHeight);
	}

	/**
	 * The border of a shape: the edge of its area in its fill colour, lineWidth thick (1 for -1).
	 */
	public static void drawBorder(Level level, ShapeRenderer shape)
	{
		if (shape.fillColor == -1)
			return;
		GameUtils.paintBorder(level, shape.fillColor, 1, shape.lineWidth, shape);
	}

	/**
	 * The overlay in the middle of the display.
	 */
	public static void centerOverlay(ProgressOverlay overlay)
	{
		setPosition((short) ((surface.size[0] - overlay.width) / 2), (short) ((surface.size[1] - overlay.height) / 2), overlay);
	}

	/**
	 * The tips screen is coming in (true, when it appears) or has started (false, onRefresh): key
	 * 4 steps through its tips once it has started.
	 */
	public static void setActive(boolean active, TutorialScreen screen)
	{
		screen.enabled = !active;
	}

	// ---- the sound lock (SoundListener) -----------------------------------------------------

	/** The lock the media listener and the game share, the thread holding it and how often. */
	public static Object soundLock = new Object();
	public static Thread soundLockOwner;
	public static int soundLockDepth;

	/**
	 * Takes the sound lock (again, if this thread holds it); GameUtils.leaveLock lets it go.
	 */
	public static void enterLock()
	{
		synchronized (soundLock)
		{
			Thread self = Thread.currentThread();
			while (soundLockOwner != null && soundLockOwner != self)
			{
				try
				{
					soundLock.wait();
				}
				catch (InterruptedException e)
				{
				}
			}
			soundLockOwner = self;
			soundLockDepth++;
		}
	}

	// ---- family A's other names for the work above (kept as the callers name them) ----------

	/** The rows' animators: GameUtils.rowAnimators. */
	public static Animator[] readAnimators(Player2 rows)
	{
		return GameUtils.rowAnimators(rows);
	}

	/**
	 * A panel of the mode select lets go (fades out and leaves the tree): Toolbox.hidePanel; the
	 * screen is drawn again, so its list takes the keys again.
	 */
	public static void initLayout(Stage panel)
	{
		Toolbox.hidePanel(panel);
		if (panel != null && panel.host != null)
			panel.host.updatePainter();
	}

	/** A loaded panel hangs in the container: Toolbox.attachPanel. */
	public static void addScreen(Actor2 container, Stage panel)
	{
		Toolbox.attachPanel(container, panel);
	}

	/** Object index of an entry as a widget: findChild. */
	public static Drawable2 readChild(Record reader, int index)
	{
		return findChild(index, reader);
	}

	/** Object index of an entry as a widget: findChild. */
	public static Drawable2 readImage(Record reader, int index)
	{
		return findChild(index, reader);
	}

	/** Asks for an asset: loadAsset. */
	public static Asset loadResourceId(int id)
	{
		return loadAsset(id);
	}

	/** Object index of an entry as a font: Toolbox.loadShape. */
	public static Buffer2 readStyle(Record reader, int index)
	{
		return Toolbox.loadShape(reader, index);
	}

	public static Buffer2 readFont(Record reader, int index)
	{
		return Toolbox.loadShape(reader, index);
	}

	/** Text on a text bar: setText. */
	public static void setGaugeText(Text text, Gauge bar)
	{
		setText(text, bar);
	}

	// ---- the play scene's names for the play rules (GameScene) ------------------------------

	/** The scene's game is let go: GameUtil.releaseScene. */
	public static void stopScene(GameScene scene)
	{
		GameUtil.releaseScene(scene);
	}

	/** Whether sound id of the game is through: GameUtil.isSoundFinished. */
	public static boolean isChannelDone(byte id, SoundBank sounds)
	{
		return GameUtil.isSoundFinished(id, sounds);
	}

	/** A panel of the game hides: setVisible. */
	public static void setUnitActive(boolean shown, Drawable2 panel)
	{
		setVisible(shown, panel);
	}

	/** Whether an asset has loaded: isLoaded. */
	public static boolean isReady(Asset asset)
	{
		return isLoaded(asset);
	}

	/** A loaded dialog panel hangs in the scene's tree: Toolbox.attachPanel. */
	public static void showDialog(Actor2 parent, Stage panel)
	{
		Toolbox.attachPanel(parent, panel);
	}

	/** Timeline slot stops: GameUtils.closeDialog. */
	public static void closePalette(byte slot, int clips, Dialog slots)
	{
		GameUtils.closeDialog(slot, slots);
	}

	// ---- family A's panels' names for the readers and widget helpers ------------------------

	/** Object index of an entry as a scroll list: GameUtils.getList. */
	public static ScrollList loadChild(Record reader, int index)
	{
		return GameUtils.getList(reader, index);
	}

	public static ScrollList readScrollList(Record reader, int index)
	{
		return GameUtils.getList(reader, index);
	}

	/** Object index of an entry as a widget: findChild. */
	public static Drawable2 readFieldRef(Record reader, int index)
	{
		return findChild(index, reader);
	}

	/** Object index of an entry as a text field: getField. */
	public static Field readField(Record reader, int index)
	{
		return getField(reader, index);
	}

	/** Object index of an entry as a shape: GameUtils.getItem. */
	public static ShapeRenderer getSprite(Record reader, int index)
	{
		return (ShapeRenderer) GameUtils.getItem(index, reader);
	}

	/** Object index of an entry as a font: Toolbox.loadShape. */
	public static Buffer2 readBuffer(Record reader, int index)
	{
		return Toolbox.loadShape(reader, index);
	}

	public static Buffer2 openData(Record reader, int index)
	{
		return Toolbox.loadShape(reader, index);
	}

	/** The entry of an asset id: loadReader. */
	public static Record resource(int id)
	{
		return loadReader(id);
	}

	/** Asks for an asset: loadAsset. */
	public static Asset loadResource(int id)
	{
		return loadAsset(id);
	}

	/** String index of text pack id: getRecord. */
	public static Text getString(int index, int id)
	{
		return getRecord(index, id);
	}

	/** The characters into the text: assignText. */
	public static void assignChars(short[] chars, Text text)
	{
		assignText(chars, text);
	}

	/** Shows or hides a widget: setVisible. */
	public static void show(boolean shown, Actor2 widget)
	{
		setVisible(shown, widget);
	}

	public static void setPageVisible(boolean shown, Field page)
	{
		setVisible(shown, page);
	}

	/** A menu back to item index: resetMenu. */
	public static void resetPanel(Panel3 menu, int index, boolean focus, boolean scroll)
	{
		resetMenu(menu, index, focus, scroll);
	}

	/** A gauge's shape goes into its place and covers it (BattleStage reads its size next). */
	public static void attachGauge(ShapeRenderer shape, Actor2 parent)
	{
		GameUtils.attachToParent(parent, shape);
		GameUtils.fitToParent(shape, parent);
	}

	public static void bindShape(ShapeRenderer shape, Actor2 parent)
	{
		GameUtils.attachToParent(parent, shape);
	}

	/** A widget moves to (x, y): setPosition. */
	public static void moveTo(short x, short y, Field widget)
	{
		setPosition(x, y, widget);
	}

	/** Binds a channel to its widget: attachAnimator. */
	public static void bindAnimator(Drawable2 widget, int track, Animator anim)
	{
		attachAnimator(widget, track, anim);
	}

	/** Sets the clip of the level: GameUtils.setClip. */
	public static void setClip(short x, short y, short width, short height, Level level)
	{
		GameUtils.setClip(x, y, width, height, level);
	}

	/** A widget is drawn again (the debug display draws it each frame): invalidate. */
	public static void drawDebug(Drawable2 widget)
	{
		invalidate(widget);
	}

	public static void repaint(Drawable2 widget)
	{
		invalidate(widget);
	}

	/** A layer moves by (dx, dy): GameUtils.scrollBy; a list follower without that layer moves none. */
	public static void move(short dx, short dy, ScrollLayer layer)
	{
		if (layer != null)
			GameUtils.scrollBy(dx, dy, layer);
	}

	/** Text into a field: setText. */
	public static void setPanelText(Text text, Field field)
	{
		setText(text, field);
	}

	/** A soft key's label and command: Context2.setSoftKey. */
	public static void setSoftkey(int icon, int command, Panel2 key)
	{
		Context2.setSoftKey(icon, command, key);
	}

	/** The actor is no longer ticked: GameUtils.detach. */
	public static void unregister(Actor actor)
	{
		GameUtils.detach(actor);
	}

	/** The keyframe a time falls in: GameUtil.findSegment. */
	public static int findSegment(int time, short[] table)
	{
		return GameUtil.findSegment(time, table);
	}

	/** The values of keyframe index: GameUtil.decodeTable. */
	public static void computeStep(int index, int[] out, int offset, short[] table)
	{
		GameUtil.decodeTable(index, out, offset, table);
	}

	/**
	 * Selects row index of a family B scroll list: with focus the row takes the input focus, with
	 * mark the list is repainted, with scroll the row is scrolled into view.
	 */
	public static void select(int index, boolean focus, boolean mark, boolean scroll, ScrollPane list) {
		list.selected = index;
		Widget2 row = Util.itemAt(index, list);
		if (row != null) {
			if (focus) {
				Platform.focus(row);
			}
			if (scroll) {
				int top = row.y - list.scrollY;
				if (top < 0) {
					list.scrollBy(top);
				} else if (top + row.height > list.height) {
					list.scrollBy(top + row.height - list.height);
				}
			}
		}
		if (mark) {
			Platform.markDirty(list);
		}
	}

	// ---- family B's save sections on an Entity stream ----

	/** The next byte of the section stream. */
	public static byte readByte(Entity stream) {
		return stream.readByte();
	}

	/** count flags of the stream, one byte each (1 set). */
	public static void readFlags(boolean[] flags, int count, Entity stream) {
		for (int i = 0; i < count; i++) {
			flags[i] = stream.readByte() == 1;
		}
	}

	/** Clears the award set's "newly unlocked" marks of the milestones. */
	public static void checkMilestones(AchievementSet set) {
		for (int i = 0; i < set.newlyUnlocked.length; i++) {
			set.newlyUnlocked[i] = false;
		}
	}

	/** Clears the award set's "new" marks of the bonuses. */
	public static void checkBonuses(AchievementSet set) {
		for (int i = 0; i < set.newBonuses.length; i++) {
			set.newBonuses[i] = false;
		}
	}

	/** The text widget object index of a loaded entry. */
	public static Image labelAt(Record entry, int index) {
		return (Image) GameUtil.getObject(index, entry);
	}

	/** Readies object index of a loaded entry: shown and laid out. */
	public static void prepareChild(Record entry, int index) {
		Object child = GameUtil.getObject(index, entry);
		if (child instanceof Widget2) {
			Widget2 widget = (Widget2) child;
			widget.visible = true;
			widget.layout();
			Platform.markDirty(widget);
		}
	}

	/** Binds the effect to widget parameter param (Widget2.applyParam) of the target. */
	public static void bindEffect(Element target, int param, AbstractEffect effect) {
		if (target != null) {
			effect.target = target;
		}
		if (effect instanceof FrameEffect) {
			((FrameEffect) effect).param = param;
		}
	}

	/** Whether the keyframe effect repeats. */
	public static void setLooping(boolean looping, FrameEffect effect) {
		effect.looping = looping;
	}

	/** Puts the effect on the widget (its target) at time. */
	public static void attachEffect(Widget2 widget, int time, AbstractEffect effect) {
		effect.target = widget;
		effect.elapsed = time;
	}

	/**
	 * A mode state starts from its data (kept as values; data[2] the level picked, its row in the
	 * level list): the forty-row, ten-column grid empty, at that level, nothing counted yet.
	 */
	public static void initUnit(int[] data, UnitState unit) {
		unit.values = data;
		unit.grid = new boolean[40][10];
		unit.level = data[2] + 1;
		unit.lines = 0;
		unit.score = 0;
		unit.combo = 0;
		unit.chain = 0;
		unit.timer = 0;
		unit.elapsed = 0;
		unit.delay = 1000;
		unit.visible = true;
		unit.ready = true;
		unit.canHold = true;
	}

	/** Reads a B widget's rect: x, y, width, height (shorts). */
	public static void loadWidget(Record record, Widget2 widget) {
		widget.x = GameData.readShort(record.input);
		widget.y = GameData.readShort(record.input);
		widget.width = GameData.readShort(record.input);
		widget.height = GameData.readShort(record.input);
	}

	// ---- B's names for helpers that exist under other names (aliases) ----

	/** pickTier under the award set's name. */
	public static byte tierFor(int value, int first, int second, int third) {
		return pickTier(value, first, second, third);
	}

	/** GameUtils.sendEvent under the tone task's name. */
	public static boolean sendEvent(Drawable2 source, int event, int arg, Drawable2 target) {
		return GameUtils.sendEvent(source, event, arg, target);
	}

	/** GameUtil.readValue under the block's name. */
	public static Object readResource(byte type, boolean shared, boolean inline, Record record) {
		return GameUtil.readValue(type, shared, inline, record);
	}

	/** Util.blit under the block's name. */
	public static void drawRegion(Frame frame, short frameWidth, short frameHeight, short ox, short oy, short sx, short sy, short width, short height, short x, short y, short areaWidth, short areaHeight, Level level) {
		Util.blit(frame, frameWidth, frameHeight, ox, oy, sx, sy, width, height, x, y, areaWidth, areaHeight, level);
	}


	// ---- the results of a game, the best results and the awards (H-SCORE) ----------------

	/**
	 * A game has ended: its result (the mode, the points reached, whether it was played to its
	 * end, its best combo and its counters) is added to the statistics and handed to the save
	 * sections (world.handlers: the best result of each mode, the awards and the modes they
	 * open), and the countdown that reveals the rank on the results starts.
	 */
	public static void recordResult(GameSession game)
	{
		GameState world = world();
		Animation result = new Animation();
		result.slot = game.mode;
		result.stage = game.mode;
		result.value = game.score.points;
		result.score = game.score.combo.counts[2];
		// the game counts once played to its end (its over state, as the play rules end every
		// mode); a game left by restart or quit never reaches here
		result.flags[0] = game.over;
		countGame(game, result.counts);
		int[] totals = world.board.counters;
		for (int i = 0; i < totals.length; i++)
			totals[i] += result.counts[i];
		for (int i = 0; i < world.handlers.length; i++)
			world.handlers[i].onDraw(result, world.board);
		world.result = result;
		if (world.countdown == null)
			world.countdown = new CountdownState();
		startCountdown(world.countdown);
	}

	/**
	 * The counters of a game, in the layout of the statistics (section 3) that the awards and
	 * the tips read: 0 rows cleared, 1 four-row clears, 2 three-row, 3 two-row and 4 one-row
	 * clears, 6 spin clears, 16 and 19 the milliseconds played, 18 the pieces placed, 24 the
	 * longest combo.
	 */
	public static void countGame(GameSession game, int[] counts)
	{
		ScoreState score = game.score;
		counts[0] = score.lines;
		counts[1] = score.stats.clears[4];
		counts[2] = score.stats.clears[3];
		counts[3] = score.stats.clears[2];
		counts[4] = score.stats.clears[1];
		counts[6] = score.stats.tSpins;
		counts[16] = game.elapsed;
		counts[18] = game.moveCount;
		counts[19] = game.elapsed;
		counts[24] = score.combo.counts[2];
	}

	/**
	 * The results countdown starts over in the game-over phase (7): its ticker runs in the
	 * app's scheduler until the rank is taken.
	 */
	public static void startCountdown(CountdownState countdown)
	{
		countdown.phase = 7;
		countdown.elapsed = 0;
		countdown.finished = false;
		countdown.remaining = 0;
		countdown.graceElapsed = 0;
		countdown.ticker.shown = false;
		if (!host.screen.scheduler.items.contains(countdown.ticker))
			host.screen.scheduler.add(countdown.ticker);
	}

	/**
	 * The countdown has taken the rank: the results panel over the play scene (MessageScreen),
	 * once it is laid out, shows it (true when it did).
	 */
	public static boolean showRank(CountdownState countdown)
	{
		Context2 screen = world().screens.current;
		if (screen instanceof GameScene && ((GameScene) screen).dialog3 instanceof MessageScreen)
		{
			MessageScreen results = (MessageScreen) ((GameScene) screen).dialog3;
			if (results.target != null)
			{
				results.showRank();
				return true;
			}
		}
		return false;
	}

}
