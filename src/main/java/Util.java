public class Util {
    /** Family B's name for GameUtil.log. */
    public static void log(String message, int level) {
        GameUtil.log(message, level);
    }

	/**
	 * Loads the picture the cursor names ("/" + its position text) and takes its size as bounds.
	 */
	public static void load(Cursor cursor)
	{
		cursor.image = GameUtil.loadPicture(cursor.position.toString());
		if (cursor.image != null)
			cursor.bounds = new int[] { 0, 0, cursor.image.width, cursor.image.height };
	}

	/**
	 * The loading screen's text is laid out before the screen shows.
	 */
	public static void prepareScreen(LoadingScreen screen)
	{
		if (screen.text != null)
			screen.text.layout();
	}

	// ---- family B's widgets and screens ----

	/**
	 * Moves child under parent (at the end of its children, drawn last); a null parent only takes
	 * it off its old parent.
	 */
	public static void setParent(Widget parent, Widget2 child) {
		if (child.parent instanceof Widget) {
			Platform.markDirty(child);
			((Widget) child.parent).remove(child);
		}
		if (parent != null) {
			parent.add(child);
			Platform.markDirty(child);
		}
	}

	/** Moves and sizes the widget. */
	public static void setBounds(short x, short y, short width, short height, Widget2 widget) {
		Platform.setPosition(x, y, widget);
		widget.setSize(width, height);
	}

	/** Draws child last among the children of parent. */
	public static void bringToFront(Widget2 child, Widget2 parent) {
		if (parent instanceof Widget && child.parent == parent) {
			((Widget) parent).remove(child);
			((Widget) parent).add(child);
			Platform.markDirty(child);
		}
	}

	/** Shows text in the text widget. */
	public static void setText(Token text, Image image) {
		image.textBuffer = text;
		image.frameCount = Token.length(text.text);
		image.layout();
		Platform.markDirty(image);
	}

	/** A frame renderer that draws the frame of the widget, laid over it. */
	public static FrameRenderer createRenderer(Widget label) {
		FrameRenderer renderer = new FrameRenderer(1, (FrameData) null);
		setParent(label, renderer);
		setBounds((short) 0, (short) 0, label.width, label.height, renderer);
		return renderer;
	}

	/** Row index of the pane's content, null when there is none. */
	public static Widget2 itemAt(int index, ScrollPane pane) {
		if (!(pane.content instanceof Widget)) {
			return null;
		}
		Widget content = (Widget) pane.content;
		if (index < 0 || index >= content.childCount()) {
			return null;
		}
		return content.childAt(index);
	}

	/** Scrolls the pane's content to y and selects row index, without taking the focus. */
	public static void scrollTo(ScrollPane pane, int y, int index) {
		Platform.setScroll(pane, y);
		Engine.select(index, false, false, true, pane);
	}

	/** A rectangle as x, y, width, height. */
	public static short[] rect(short x, short y, short width, short height) {
		return new short[] { x, y, width, height };
	}

	/** A copy of the rectangle. */
	public static short[] toArray(short[] rect) {
		return GameUtil.copyOfFour(rect);
	}

	/**
	 * Puts an effect on a timeline from start for length ms, in the first free place (like
	 * Engine.startMotion).
	 */
	public static void schedule(AbstractEffect effect, int start, int length, ItemList list) {
		list.bounds = Engine.placeClip(effect, start, length, list.items, list.bounds);
	}

	/** The same on family B's segment timeline. */
	public static void schedule(AbstractEffect effect, int start, int length, SegmentList list) {
		list.bounds = Engine.placeClip(effect, start, length, list.items, list.bounds);
	}

	/** Takes the key handler's asset back and unbinds it. */
	public static void dispose(MessageTask task) {
		if (task.task != null) {
			GameUtils.clearLine(task.task);
			task.task = null;
		}
		task.pane = null;
		task.owner = null;
	}

	/** Takes the progress panel off its parent and out of the app's scheduler. */
	public static void dispose(ProgressPanel panel) {
		Platform.release(panel);
	}

	/** Sends the tracker's rows back to their places: no offset is left to scroll away. */
	public static void reset(CameraTracker tracker) {
		tracker.offset = 0;
		tracker.lastTarget = 0;
		tracker.direction = 0;
		tracker.needsRecenter = true;
	}

	/** Clears the session's flags and sets its kind. */
	public static void reset(byte kind, Flags flags) {
		Engine.resetFlags(flags);
		flags.kind = kind;
	}

	/** Sets the screen's time (ms) and shows it in whole seconds in its countdown panel. */
	public static void setTime(int time, TimerScreen screen) {
		screen.elapsed = time;
		if (screen.countdownPanel != null) {
			setText(new Token(time / 1000), screen.countdownPanel);
		}
	}

	/** Starts the panel's count again and shows its owner. */
	public static void activate(StatusPanel2 panel) {
		panel.tickCount = 0;
		if (panel.owner != null) {
			Platform.setVisible(true, panel.owner);
		}
	}

	/** Shows text on the bar. */
	public static void setText(Token text, Bar bar) {
		bar.text = text;
		Platform.markDirty(bar);
	}

	/** Takes the text off the bar. */
	public static void clearBar(Bar bar) {
		bar.text = null;
		Platform.markDirty(bar);
	}

	/** The tracker follows the menu's rows. */
	public static void bindTracker(Menu3 menu, CameraTracker tracker) {
		tracker.count = menu.itemCount;
		tracker.needsRecenter = true;
		setParent(menu, tracker);
	}

	/** The box follows the menu and hangs under the container. */
	public static void attachBag(Menu3 menu, Bag bag, Actor2 container) {
		bag.list = menu;
		setParent(container, bag);
	}

	/** The box no longer follows a menu. */
	public static void unbindBag(Bag bag) {
		bag.list = null;
	}

	/** The box takes the size of its backdrop. */
	public static void setBackdrop(Bag bag, Widget backdrop) {
		bag.setSize(backdrop.width, backdrop.height);
	}

	/** Stops the info panel's update. */
	public static void stopHud(HudState hud) {
		hud.timer = -1;
	}

	/** The effects of the tracker's rows: three blocks of count (made once). */
	public static FrameEffect[] labelsOf(CameraTracker tracker) {
		if (tracker.trackers == null || tracker.trackers.length < tracker.count * 3) {
			tracker.trackers = new FrameEffect[tracker.count * 3];
			for (int i = 0; i < tracker.trackers.length; i++) {
				tracker.trackers[i] = new FrameEffect();
				Platform.attachEffect(tracker, null, tracker.trackers[i]);
			}
		}
		return tracker.trackers;
	}

	/** The effect of the tracker's title, for its coming in or (leaving) its going out. */
	public static FrameEffect titleLabel(boolean leaving, CameraTracker tracker) {
		FrameEffect effect = new FrameEffect();
		Platform.attachEffect(tracker, null, effect);
		return effect;
	}

	/** Hides the progress panel. */
	public static void resetPanel(int start, ItemList list, ProgressPanel panel) {
		Platform.setVisible(false, panel);
	}

	/**
	 * Opens dialog kind over the mode-select screen: 0 the info page tab, 1 and 2 the message
	 * dialog entry, 3 the level pick; the screen lays it out once it has loaded.
	 */
	public static boolean openDialog(byte kind, byte entry, GameScreen screen) {
		Screen dialog;
		Panel2 left = screen.leftSoftkey;
		Panel2 right = screen.rightSoftkey;
		switch (kind) {
			case 0:
				dialog = new InfoScreen(screen, left, right, entry);
				break;
			case 1:
			case 2:
				dialog = new DialogScreen(screen, left, right, entry);
				break;
			case 3:
				dialog = new ItemScreen(screen, left, right);
				break;
			default:
				return false;
		}
		if (screen.unit != null) {
			screen.unit.dispose();
		}
		dialog.create();
		screen.unit = dialog;
		Platform.context.app.scheduler.add(screen.ticker);
		return true;
	}

	/** Appends the characters of value to the text. */
	public static void append(String value, Token text) {
		int length = Token.length(text.text);
		short[] chars = new short[length + value.length() + 1];
		System.arraycopy(text.text, 0, chars, 0, length);
		for (int i = 0; i < value.length(); i++) {
			chars[length + i] = (short) value.charAt(i);
		}
		text.text = chars;
	}

	/** Shows text in the pane's content when that is a text widget. */
	public static void setMenuText(ScrollPane pane, Token text) {
		if (pane.content instanceof Image) {
			setText(text, (Image) pane.content);
			pane.reset();
		}
	}

	/** The sum of two stat values. */
	public static int total(int first, int second) {
		return first + second;
	}

	/** Whether every one of the twelve modes is done. */
	public static boolean isComplete(GameState world) {
		Achievements achievements = Engine.achievements();
		for (int i = 0; i < Achievements.ACHIEV_COUNT; i++) {
			if (!achievements.done[i]) {
				return false;
			}
		}
		return true;
	}

	/** Takes the menu off its parent and lets its asset go. */
	public static void closeMenu(MenuHandler menu) {
		Platform.release(menu);
		if (menu.input != null) {
			GameUtils.clearLine(menu.input);
			menu.input = null;
		}
	}

	private static short inventoryCount;

	/** The id of a newly made inventory state. */
	public static short register(InventoryState state) {
		return ++inventoryCount;
	}

	// ---- screens: the helpers ScreenManager and the B screens call ----

	/** Whether the screen's kind (under either name) has any of the bits of type (Context2.KIND_*). */
	public static boolean hasType(int type, Context2 screen) {
		return ((screen.kind | screen.style) & type) != 0;
	}

	/** The asset of id, asked for (family A's loader). */
	public static Asset loadAsset(int id) {
		return Engine.loadAsset(id);
	}

	/** Whether the asset's entry has arrived. */
	public static boolean isLoaded(Asset asset) {
		return asset != null && Engine.isLoaded(asset);
	}

	/** The entry of a loaded id. */
	public static Record loadRecord(int id) {
		return Engine.loadReader(id);
	}

	/** Clears the flags from index first to index last - 1. */
	public static void clear(boolean[] flags, int first, int last) {
		for (int i = first; i < last && i < flags.length; i++) {
			flags[i] = false;
		}
	}

	/** Bits of value under mask, shifted down by shift. */
	public static int extractBits(int value, int mask, int shift) {
		return TetrisHelper.extractBits(value, mask, shift);
	}

	/** Zeroes the counter. */
	public static void reset(Counter2 counter) {
		counter.count = 0;
	}

	/**
	 * Asks for an asset on behalf of the bank (a preload): it is held once, so that it stays
	 * loaded while the screens that use it come and go.
	 */
	public static void preload(int id, ResourceBank bank) {
		Asset asset = Engine.loadAsset(id);
		if (asset != null && !bank.locked) {
			Platform.retain(asset);
		}
	}

	/** Whether timeline slot slot of the app's slots has a timeline. */
	public static boolean hasSlot(byte slot, Dialog slots) {
		return slots.lists[slot] != null;
	}

	/**
	 * Puts the timeline made of the entry's clips into slot slot: length is its length in ms,
	 * clips the clip count.
	 */
	public static void fillSlot(Record entry, byte slot, int length, int clips, Dialog slots) {
		Engine.openList(slot, new ItemList(clips), length, slots);
		slots.sources[slot] = 0;
		slots.clips[slot] = clips;
	}

	/** Puts widget under parent in front of the child before. */
	public static void insert(Widget2 before, Widget2 widget, Widget parent) {
		if (widget.parent instanceof Widget) {
			((Widget) widget.parent).remove(widget);
		}
		int at = parent.children.indexOf(before);
		if (at < 0) {
			parent.add(widget);
		} else {
			parent.children.insertElementAt(widget, at);
			widget.parent = parent;
			widget.screen = parent.screen != null ? parent.screen : parent;
		}
		Platform.markDirty(widget);
	}

	/**
	 * Hangs a screen's tree under the app's root (or takes it off with a null parent); the tree's
	 * screen becomes the root it is shown under.
	 */
	public static void setRoot(Widget parent, Widget2 root) {
		if (root.parent instanceof Widget) {
			Platform.markDirty(root);
			((Widget) root.parent).remove(root);
		}
		root.parent = null;
		root.screen = null;
		if (parent != null) {
			parent.add(root);
			root.screen = parent;
			Platform.markDirty(root);
		}
	}

	/** The widget object index of a loaded entry. */
	public static Widget getWidget(Record entry, int index) {
		return (Widget) GameUtil.getObject(index, entry);
	}

	/** The container widget object index of a loaded entry. */
	public static Widget findWidget(Record entry, int index) {
		return (Widget) GameUtil.getObject(index, entry);
	}

	/** The scrolling text box object index of a loaded entry. */
	public static ScrollPane getLayer(Record entry, int index) {
		return (ScrollPane) GameUtil.getObject(index, entry);
	}

	/** The entry of a resource or text id (bit 31 set: a text pack). */
	public static Record getRecord(int id) {
		return Engine.loadReader(id & 0x7fffffff);
	}

	/** The same as getRecord, under ProgressPanel's name. */
	public static Record record(int id) {
		return getRecord(id);
	}

	/** Object index of a loaded entry as text, whichever family's text it holds. */
	public static Token getToken(Record entry, int index) {
		Object value = GameUtil.getObject(index, entry);
		if (value instanceof Token) {
			return (Token) value;
		}
		if (value instanceof Text) {
			return new Token(((Text) value).chars);
		}
		if (value instanceof ShortText) {
			return new Token(((ShortText) value).chars);
		}
		if (value instanceof ByteString) {
			return new Token((ByteString) value);
		}
		return new Token();
	}

	/** The same as getToken under LevelScene's and DialogScreen's name. */
	public static Token getText(Record entry, int index) {
		return getToken(entry, index);
	}

	/** Child index of the text box's content (the text widget is child 0). */
	public static Widget2 getLayerChild(int index, ScrollPane box) {
		if (box.content instanceof Widget) {
			Widget content = (Widget) box.content;
			if (index >= 0 && index < content.childCount()) {
				return content.childAt(index);
			}
		}
		return null;
	}

	/** Shows text in the text box's text widget, wrapped to the box's width. */
	public static void setLayerText(ScrollPane box, Token text) {
		Widget2 child = getLayerChild(0, box);
		if (child instanceof Image) {
			Image image = (Image) child;
			image.width = box.width;
			image.wrapped = true;
			setText(text, image);
			rewrap(image);
			image.setSize(box.width, (short) (image.frameTotal * Engine.lineHeight(image.image)));
		}
	}

	/** Height of the text in the text box (its text widget's lines). */
	public static int measureHeight(ScrollPane box) {
		Widget2 child = getLayerChild(0, box);
		if (child instanceof Image) {
			Image image = (Image) child;
			return image.frameTotal * Engine.lineHeight(image.image);
		}
		return box.content != null ? box.content.height : 0;
	}

	/** Lays the text box out again after it was sized, back at the top of its text. */
	public static void finishLayout(ScrollPane box) {
		box.layout();
		Platform.markDirty(box);
	}

	/** Sizes the widget to the root it is shown under, at its top left. */
	public static void place(Widget2 widget, Widget screen) {
		Platform.setPosition((short) 0, (short) 0, widget);
		if (screen != null) {
			widget.setSize(screen.width, screen.height);
		}
	}

	/**
	 * Breaks the text widget's text into the lines its width holds (at spaces and line feeds):
	 * rowOffsets gets each line's last and first index, frameTable its width.
	 */
	public static void rewrap(Image image) {
		short[] chars = image.textBuffer.text;
		int length = Token.length(chars);
		int[] ranges = new int[length + 1];
		short[] widths = new short[length + 1];
		int lines = GameUtils.wrapLines(chars, length, image.width, image.wrapped, ranges, widths, image.image);
		image.rowOffsets = ranges;
		image.frameTable = widths;
		image.lineWidths = widths;
		int widest = 0;
		for (int i = 0; i < lines; i++) {
			if (widths[i] > widest) {
				widest = widths[i];
			}
		}
		image.metrics[0] = (short) widest;
		image.metrics[1] = (short) ((lines > 0 ? lines : 1) * Engine.lineHeight(image.image));
		image.lineHeight = (short) Engine.lineHeight(image.image);
		image.frameTotal = (short) (lines > 0 ? lines : 1);
		image.lines = image.frameTotal;
		image.frameCount = length;
		image.frameIndex = 0;
		image.anchor = image.width;
		Platform.markDirty(image);
	}

	/** Starts the timeline of the entry source in slot slot, over clips clips (not yet playing). */
	public static void startSlot(int source, byte slot, int clips, Dialog slots) {
		slots.sources[slot] = source;
		slots.clips[slot] = clips;
		slots.times[slot] = 0;
		slots.directions[slot] = 0;
	}

	/** Stops slot slot and takes its timeline away. */
	public static void stopSlot(byte slot, Dialog slots) {
		slots.directions[slot] = 0;
		slots.times[slot] = 0;
		slots.lists[slot] = null;
		slots.sources[slot] = 0;
		slots.clips[slot] = 0;
	}

	/** Child index of the container, or null. */
	public static Widget2 getChild(int index, Widget parent) {
		if (parent == null || index < 0 || index >= parent.childCount()) {
			return null;
		}
		return parent.childAt(index);
	}

	/** The widget's x on the screen (its own x plus its parents'). */
	public static short screenX(Widget2 widget) {
		int x = 0;
		for (Widget2 w = widget; w != null; w = w.parent) {
			x += w.x;
		}
		return (short) x;
	}

	/** The picture of a frame: its pixels read as an image the first time it is drawn. */
	public static javax.microedition.lcdui.Image pictureOf(Frame frame) {
		if (frame == null) {
			return null;
		}
		if (frame.image == null && frame.pixels != null) {
			try {
				frame.image = javax.microedition.lcdui.Image.createImage(frame.pixels, 0, frame.pixels.length);
			} catch (Exception e) {
				frame.image = null;
			}
		}
		return frame.image;
	}

	/** Width of frame index of the set (the third of the frame's eight shorts). */
	public static int frameWidth(int index, FrameData frames) {
		if (frames == null || frames.indices == null || index < 0 || index * 8 + 2 >= frames.indices.length) {
			return 0;
		}
		return frames.indices[index * 8 + 2];
	}

	/** Height of frame index of the set (the fourth of its eight shorts). */
	public static int frameHeight(int index, FrameData frames) {
		if (frames == null || frames.indices == null || index < 0 || index * 8 + 3 >= frames.indices.length) {
			return 0;
		}
		return frames.indices[index * 8 + 3];
	}

	/**
	 * Draws frame index of the set with its top left at x, y of the widget being drawn (plus the
	 * frame's own offset); flipX/flipY mirror it.
	 */
	public static void drawAt(int index, Level level, short x, short y, boolean flipX, boolean flipY, FrameData frames) {
		if (frames == null || frames.indices == null || index < 0 || index * 8 + 7 >= frames.indices.length) {
			return;
		}
		javax.microedition.lcdui.Image picture = pictureOf(frames.frame);
		if (picture == null) {
			return;
		}
		short[] indices = frames.indices;
		int at = index * 8;
		int transform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
		if (flipX && flipY) {
			transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
		} else if (flipX) {
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
		} else if (flipY) {
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
		}
		int sx = indices[at];
		int sy = indices[at + 1];
		int w = indices[at + 2];
		int h = indices[at + 3];
		if (w <= 0 || h <= 0 || sx + w > picture.getWidth() || sy + h > picture.getHeight()) {
			return;
		}
		level.graphics.drawRegion(picture, sx, sy, w, h, transform, x + indices[at + 4] + level.offsetX, y + indices[at + 5] + level.offsetY, 0);
	}

	/**
	 * Covers the area x, y, width, height with frame index: stretchX/stretchY repeat it across
	 * the area (a display cannot scale), otherwise it is drawn once.
	 */
	public static void drawStretched(int index, Level level, short x, short y, short width, short height, boolean flipX, boolean flipY, boolean stretchX, boolean stretchY, FrameData frames) {
		int w = frameWidth(index, frames);
		int h = frameHeight(index, frames);
		if (w <= 0 || h <= 0 || width <= 0 || height <= 0) {
			return;
		}
		javax.microedition.lcdui.Graphics g = level.graphics;
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x + level.offsetX, y + level.offsetY, width, height);
		int stepX = stretchX ? w : width;
		int stepY = stretchY ? h : height;
		for (int ty = 0; ty < height; ty += stepY) {
			for (int tx = 0; tx < width; tx += stepX) {
				drawAt(index, level, (short) (x + tx), (short) (y + ty), flipX, flipY, frames);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Copies the part sx, sy, width, height of the frame's picture (of size frameWidth by
	 * frameHeight, with the offsets ox, oy) repeated over the area x, y, areaWidth, areaHeight.
	 */
	public static void blit(Frame frame, short frameWidth, short frameHeight, short ox, short oy, short sx, short sy, short width, short height, short x, short y, short areaWidth, short areaHeight, Level level) {
		javax.microedition.lcdui.Image picture = pictureOf(frame);
		if (picture == null || width <= 0 || height <= 0 || sx + width > picture.getWidth() || sy + height > picture.getHeight()) {
			return;
		}
		javax.microedition.lcdui.Graphics g = level.graphics;
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x + level.offsetX, y + level.offsetY, areaWidth, areaHeight);
		for (int ty = 0; ty < areaHeight; ty += height) {
			for (int tx = 0; tx < areaWidth; tx += width) {
				g.drawRegion(picture, sx, sy, width, height, 0, x + ox + tx + level.offsetX, y + oy + ty + level.offsetY, 0);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}

	/** Mode 0: frame index of the renderer's set at the renderer's place. */
	public static void drawFrame(Level level, int index, int endIndex, int middleIndex, FrameRenderer renderer) {
		drawAt(index, level, renderer.drawX, renderer.drawY, false, false, renderer.image);
	}

	/**
	 * Mode 1: a bar of three frames across the renderer: index at the left, endIndex at the
	 * right, and middleIndex repeated between them.
	 */
	public static void drawSequence(Level level, int index, int endIndex, int middleIndex, FrameRenderer renderer) {
		FrameData frames = renderer.image;
		int left = frameWidth(index, frames);
		int right = frameWidth(endIndex, frames);
		short x = renderer.drawX;
		short y = renderer.drawY;
		short middleWidth = (short) (renderer.drawWidth - left - right);
		drawAt(index, level, x, y, false, false, frames);
		if (middleWidth > 0) {
			drawStretched(middleIndex, level, (short) (x + left), y, middleWidth, renderer.drawHeight, false, false, true, false, frames);
		}
		drawAt(endIndex, level, (short) (x + renderer.drawWidth - right), y, false, false, frames);
	}

	/** Modes 3 to 5: the renderer's first frame repeated over its whole area. */
	public static void drawBackground(Level level, FrameRenderer renderer) {
		int index = renderer.index >= 0 ? renderer.index : 0;
		drawStretched(index, level, renderer.drawX, renderer.drawY, renderer.drawWidth, renderer.drawHeight, false, false, true, true, renderer.image);
	}

	/** Whether the tips screen takes key 4 to show the next tip. */
	public static void setActive(boolean active, BattleScene2 screen) {
		screen.awaitingInput = active;
	}

	/** Writes one byte to the section stream. */
	public static void writeByte(byte value, Entity stream) {
		stream.writeByte(value);
	}

	/**
	 * Puts a list back as it was: with select, value is the entry chosen (mark and scroll as
	 * Engine.select takes them); otherwise value is how far it was scrolled.
	 */
	public static void restore(int value, boolean select, boolean mark, boolean scroll, Animation list) {
		if (list == null) {
			return;
		}
		if (select) {
			if (list.count > 0 && value >= 0 && value < list.count) {
				list.selection = value;
				Engine.select(value, true, mark, scroll, list);
			}
		} else {
			list.position = value;
			list.scrollY = (short) value;
			Platform.markDirty(list);
		}
	}

	/** Closes the statistics screen: its panels go and the app goes back (command -2). */
	public static void close(ScreenController screen) {
		if (screen.primary != null) {
			screen.primary.dispose();
			screen.primary = null;
		}
		if (screen.secondary != null) {
			screen.secondary.dispose();
			screen.secondary = null;
		}
		screen.mode = 0;
		screen.handleCommand(-2);
	}

	/**
	 * Statistic group of the awards panel: pieces, moves, combos, rows, time played (the play
	 * counters the award levels are read from), and the best results' total.
	 */
	public static int getCount(byte group, ProgressData progress) {
		switch (group) {
			case 0:
				return progress.values[1];
			case 1:
				return progress.values[0];
			case 2:
				return progress.values[24];
			case 3:
				return progress.values[6];
			case 4:
				return progress.values[16] / 1000;
			default:
				return Utils.scores().total;
		}
	}

	/** The widget object index of a loaded entry (a panel's anchor). */
	public static Widget getElement(Record entry, int index) {
		return (Widget) GameUtil.getObject(index, entry);
	}

	/** Shows text in the text widget (setText under the panels' name). */
	public static void setImage(Token text, Image image) {
		if (text == null) {
			text = new Token();
		}
		setText(text, image);
	}

	/** The asset of id, asked for (a panel's task). */
	public static Asset loadTask(int id) {
		return Engine.loadAsset(id);
	}

	/** The layout style of mode index's row: unlocked modes show style 1, locked ones 0. */
	public static int getPlayerLayout(int index) {
		return GameUtils.getProgress().done[index] ? 1 : 0;
	}

	/** Whether the item is in the timeline already (then it is not added again). */
	public static boolean tryReuseSlot(BaseItem item, Brush timeline) {
		return timeline.items.indexOf(item) >= 0;
	}

	/** Shows text in the text widget, wrapped to its width. */
	public static void applyToken(Token text, Image label) {
		label.wrapped = true;
		setText(text, label);
		rewrap(label);
	}

	/**
	 * The bytes of the newest record of the record store named name (made when create is set),
	 * copied into into from offset when into is given; null when there is none.
	 */
	public static byte[] loadBytes(Text name, byte[] into, int offset, boolean create) {
		javax.microedition.rms.RecordStore store = null;
		byte[] data = null;
		try {
			store = javax.microedition.rms.RecordStore.openRecordStore(Game.substring(name, 0, Game.textLength(name.chars)), create);
			int id = store.getNextRecordID() - 1;
			if (id > 0) {
				data = store.getRecord(id);
			}
		} catch (Exception e) {
			data = null;
		}
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
		if (data != null && into != null) {
			System.arraycopy(data, 0, into, offset, Math.min(data.length, into.length - offset));
			return into;
		}
		return data;
	}

	/** The top of the draw context's clip. */
	public static short getClipY(Level level) {
		return level.clipY;
	}

	/** value moved by whole periods of size into (min, min + size]. */
	public static short wrap(short value, short size, short min) {
		if (size <= 0) {
			return value;
		}
		int result = value;
		while (result <= min) {
			result += size;
		}
		while (result > min + size) {
			result -= size;
		}
		return (short) result;
	}

	/** The flags an effect holds (bit 0: visible), added to its stored base when relative. */
	public static int getFlags(AbstractEffect effect) {
		int[] history = effect.history;
		return effect.relative != 0 ? history[0] + history[4] : history[0];
	}

	/** The list object index of a loaded entry. */
	public static ScrollPane getMenu(Record entry, int index) {
		return (ScrollPane) GameUtil.getObject(index, entry);
	}

	/** Makes the text the number value. */
	public static void setValue(Token text, int value) {
		text.text = new Token(value).text;
	}

	/** Puts the list back at its first entry, scrolled to the top. */
	public static void rewind(Animation list) {
		list.selection = 0;
		list.current = 0;
		list.position = 0;
		list.scrollY = 0;
		if (list.count > 0) {
			Engine.select(0, true, false, true, list);
		}
		Platform.markDirty(list);
	}

	/** The text widget object index of a loaded entry. */
	public static Image image(Record entry, int index) {
		return (Image) GameUtil.getObject(index, entry);
	}

	/** The text object index of a loaded entry. */
	public static Token token(Record entry, int index) {
		return getToken(entry, index);
	}

	/** The widget object index of a loaded entry. */
	public static Widget widget(Record entry, int index) {
		return (Widget) GameUtil.getObject(index, entry);
	}

	/** Hangs child under parent (setParent under the panels' name). */
	public static void attach(Widget parent, Widget2 child) {
		setParent(parent, child);
	}

	/** The renderer covers the widget: it takes the widget's place and size. */
	public static void setTarget(FrameRenderer renderer, Widget widget) {
		Platform.setPosition(widget.x, widget.y, renderer);
		renderer.setSize(widget.width, widget.height);
	}

	/** The list object index of a loaded entry. */
	public static ScrollPane findMenu(Record entry, int index) {
		return (ScrollPane) GameUtil.getObject(index, entry);
	}

	/** The icon text of statistic row index (string 60 + 4 index of the text pack of slot 89). */
	public static Token getIcon(int index) {
		return Platform.getString(60 + 4 * index, -2144206759);
	}

	/** Appends value in decimal to the text. */
	public static void appendNumber(Token text, int value) {
		Platform.appendNumber(value, text);
	}

	/** Whether the statistics panel's content runs past the bottom of its list. */
	public static boolean isOverflowing(LayoutPanel panel) {
		return panel.footer.y + panel.footer.height > panel.menu.height;
	}

	/** Appends the string to the text. */
	public static void appendString(String value, Token text) {
		append(value, text);
	}

	/** Appends value with at least digits digits, zeros in front. */
	public static void appendNumber(Token text, int value, byte digits) {
		Token number = new Token(value < 0 ? -value : value);
		if (value < 0) {
			append("-", text);
		}
		for (int i = Token.length(number.text); i < digits; i++) {
			append("0", text);
		}
		append(number.toString(), text);
	}

	/** The info screen's text changed: its tree is drawn again. */
	public static void layoutScreen(InfoScreen screen) {
		screen.layout();
		Platform.markDirty(screen);
	}

	/** The award the dialog showed is seen: it is no longer marked as newly earned. */
	public static void notifyShown(DialogScreen dialog) {
		Achievements set = Engine.achievements();
		if (dialog.entryIndex >= 0 && set.doneFlags != null && dialog.entryIndex < set.doneFlags.length) {
			set.doneFlags[dialog.entryIndex] = false;
		}
	}

	/** Whether the widget target is switched on. */
	public static void setActive(boolean active, WidgetTarget target) {
		target.active = active;
		Platform.markDirty(target);
	}

	/** count shorts of the entry, in order. */
	public static short[] readShortArray(short count, Record record) {
		short[] values = new short[count];
		for (int i = 0; i < count; i++) {
			values[i] = GameData.readShort(record.input);
		}
		return values;
	}

	/** The resource archive of that name (its blocks are "/" + name + "." + index). */
	public static Archive findArchive(String name) {
		return new Archive(Engine.toText(name));
	}

	/**
	 * Readies the world's play cells: the first count cells are numbered and free; the score
	 * starts at 0 and lives at the kind's count.
	 */
	public static void initState(byte kind, int interval, int count, GameState world) {
		for (int i = 0; i < count && i < world.cells.length; i++) {
			Cell cell = world.cells[i];
			cell.index = i;
			cell.value = -1;
			cell.owner = -1;
			cell.used = false;
		}
		world.slotCount = count;
		world.score = 0;
		world.lives = kind;
	}

	// ---- B's names for helpers that exist under other names (aliases) ----

	/** TetrisHelper.alignOffset, for the text widgets. */
	public static short alignOffset(byte align, short boxWidth, short lineWidth) {
		return TetrisHelper.alignOffset(align, boxWidth, lineWidth);
	}

	/** GameUtil.crc32 under the store's name. */
	public static long checksum(byte[] data, int offset, int length) {
		return GameUtil.crc32(data, offset, length);
	}

	/** GameUtil.readValue under the widget readers' name. */
	public static Object readWidget(byte type, boolean shared, boolean inline, Record record) {
		return GameUtil.readValue(type, shared, inline, record);
	}

	/** GameUtil.readValue under the timeline's name. */
	public static Object readItem(byte type, boolean shared, boolean inline, Record record) {
		return GameUtil.readValue(type, shared, inline, record);
	}

	/** GameData.readInt under the timeline's name. */
	public static int readInt(DataStream in) {
		return GameData.readInt(in);
	}

	/** Engine.loadAsset under the dialog's name. */
	public static Asset loadTile(int id) {
		return Engine.loadAsset(id);
	}

	/** The mode the game was played in (Engine.getPlayerState under the info screen's name). */
	public static int getProfile(GameSession session) {
		return Engine.getPlayerState(session);
	}


	/**
	 * Reads the children of a family B container from its entry (a short count, then that many
	 * widgets) and puts them under it in that order.
	 */
	public static void readChildren(Record record, Widget widget) {
		short count = GameData.readShort(record.input);
		for (int i = 0; i < count; i++) {
			Widget2 child = (Widget2) GameUtil.readValue((byte) 67, true, false, record);
			if (child != null) {
				setParent(widget, child);
			}
		}
	}

	/** The family B widget a readValue type code names: 116 Widget, 117 Image, 119 WidgetTarget. */
	public static Widget2 newWidget(byte type) {
		if (type == 117) {
			return new Image();
		}
		if (type == 119) {
			return new WidgetTarget();
		}
		return new Widget();
	}
}
