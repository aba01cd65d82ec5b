public class Platform {
    /** Family B's debug switch and log prefix (ByteString). */
    public static boolean debug;
    public static String logPrefix = GameData.logPrefix;

	/** The app holder under family B's names. */
	public static AppHolder context = Engine.host;
	public static AppHolder host = Engine.host;

	// ---- family B's widgets and screens ----

	/** Moves the widget to x, y; its old and its new area are repainted. */
	public static void setPosition(short x, short y, Widget2 widget) {
		markDirty(widget);
		widget.x = x;
		widget.y = y;
		markDirty(widget);
	}

	/** Shows or hides the widget. */
	public static void setVisible(boolean visible, Widget2 widget) {
		if (widget.visible != visible) {
			widget.visible = visible;
			markDirty(widget);
		}
	}

	/** Whether the widget takes part in the frame's updates and events. */
	public static void setActive(boolean active, Widget2 widget) {
		widget.active = active;
	}

	/** Applies rect (x, y, width, height) to the widget. */
	public static void setBounds(short[] rect, Widget2 widget) {
		Util.setBounds(rect[0], rect[1], rect[2], rect[3], widget);
	}

	/** The x just right of the widget. */
	public static short getRight(Widget2 widget) {
		return (short) (widget.x + widget.width);
	}

	/** Takes the widget off its parent and out of the app's scheduler. */
	public static void release(Widget2 widget) {
		if (widget == null) {
			return;
		}
		Util.setParent((Widget) null, widget);
		context.app.scheduler.remove(widget);
	}

	/** Gives the input focus to the widget when it can hold it. */
	public static void focus(Widget2 widget) {
		if (widget instanceof Drawable2) {
			context.app.focus = (Drawable2) widget;
		}
	}

	/** Hands the focus back to the widget that held it before. */
	public static void restoreFocus(Widget2 focus, GameMain app) {
		if (focus instanceof Drawable2) {
			app.focus = (Drawable2) focus;
		}
	}

	/**
	 * Starts a screen's leave: phase 3 plays the screen timeline slot 1 and the screen leaves its
	 * parent once the slot has stopped (Screen.onTick).
	 */
	public static void dismiss(Screen screen) {
		if (screen == null || screen.phase == 3) {
			return;
		}
		screen.phase = 3;
		GameUtils.showDialog((byte) 1, (byte) -1, false, 100, ((GameMain) context.app).world.dialog);
	}

	/** Whether everything the screen asked for has arrived. */
	public static boolean isReady(Screen screen) {
		return screen.task == null || Engine.isLoaded(screen.task);
	}

	/** Repaints the whole screen before it fades in. */
	public static void prepare(Screen screen) {
		markDirty(screen);
	}

	/** Binds the screen's scrolling menu and its owner to the key handler. */
	public static void bindScroll(ScrollPane pane, Widget owner, MessageTask task) {
		if (task != null) {
			task.pane = pane;
			task.owner = owner;
		}
	}

	/** The height of the pane's content. */
	public static short getContentHeight(ScrollPane pane) {
		return pane.content == null ? 0 : pane.content.height;
	}

	/** Scrolls the pane's content to y. */
	public static void setScroll(ScrollPane pane, int y) {
		pane.scrollBy(y - pane.scrollY);
	}

	/** Value which of the font's header (1 the top of a line, 10 the height above the base). */
	public static short getFontMetric(int which, Font font) {
		if (font == null || font.header == null || which >= font.header.length) {
			return 0;
		}
		return (short) (font.header[which] & 0xff);
	}

	/** Unbinds a tracker from its menu: it leaves its parent and the app's scheduler. */
	public static void destroyTracker(CameraTracker tracker) {
		release(tracker);
		tracker.mapLayer = null;
	}

	/**
	 * Clears the play screen's enter/leave timeline (each clip is taken off) and stops its
	 * timeline slot 2.
	 */
	public static void refresh(PlayScreen screen) {
		ItemList list = screen.segments;
		if (list != null) {
			java.util.Vector items = list.items;
			for (int i = 0; i < items.size(); i++) {
				if (items.elementAt(i) != null) {
					list.remove((Actor) items.elementAt(i));
				}
			}
			GameUtils.closeDialog((byte) 2, screen.input);
			screen.segments = null;
		}
	}

	/** Shows the tip panel's owner widget and its text. */
	public static void showPanel(MenuScreen3 screen) {
		if (screen.owner != null) {
			setVisible(true, screen.owner);
		}
		if (screen.tipPanel != null) {
			setVisible(true, screen.tipPanel);
		}
	}

	/** Repaints the tab's score and digit images. */
	public static void redraw(SettingsTab tab) {
		if (tab.scoreImage != null) {
			markDirty(tab.scoreImage);
		}
		if (tab.digitsImage != null) {
			markDirty(tab.digitsImage);
		}
	}

	/** Binds the effect to the widget it animates. */
	public static void attachEffect(Widget2 widget, Element slot, AbstractEffect effect) {
		effect.target = widget;
	}

	/** Which parameter of its widget the effect drives (Widget2.applyParam's types). */
	public static void setOption(Element target, int type, AbstractEffect effect) {
		effect.mode = (byte) type;
		if (effect instanceof FrameEffect) {
			short[] frames = ((FrameEffect) effect).frames;
			if (frames != null && frames.length > 1) {
				frames[1] = (short) type;
			}
		}
	}

	/** Whether the effect starts again from its first keyframe once it has run through. */
	public static void setLooping(boolean looping, FrameEffect effect) {
		effect.looping = looping;
	}

	/** Stops the timeline: it no longer runs its items. */
	public static void stop(Timeline timeline) {
		timeline.running = false;
	}

	/** Hangs the bar under the container. */
	public static void link(Actor2 container, Bar bar) {
		Util.setParent(container, bar);
	}

	/** Repaints the bar after its offsets changed. */
	public static void updateBar(Bar bar) {
		markDirty(bar);
	}

	/** The layout takes the style and is repainted. */
	public static void applyLayout(int style, Layout layout) {
		layout.style = style;
		markDirty(layout);
	}

	/** value wrapped into min .. min + count - 1 (a period of range). */
	public static int wrapIndex(int value, int min, int count, int range) {
		int offset = (value - min) % range;
		if (offset < 0) {
			offset += range;
		}
		if (offset >= count) {
			offset = count - 1;
		}
		return offset + min;
	}

	/** Shows the progress panel. */
	public static void schedulePanel(int start, ItemList list, ProgressPanel panel) {
		setVisible(true, panel);
	}

	/**
	 * Opens panel id over the top menu (0 options list, 1 best results, 2 start, 3 level pick, 4
	 * about, 5 settings) in the given mode: the panel in view goes, the new one loads and the
	 * screen's tick hangs it in once it has loaded.
	 */
	public static boolean openScreen(byte id, byte mode, MainScreen screen) {
		Screen panel;
		Panel2 left = screen.leftSoftkey;
		Panel2 right = screen.rightSoftkey;
		switch (id) {
			case 0:
				panel = new MenuScreen(screen, left, right);
				break;
			case 1:
				panel = new ListScreen(screen, left, right);
				break;
			case 2:
				panel = new MenuScreen2(screen, left, right);
				break;
			case 3:
				panel = new ItemScreen(screen, left, right);
				break;
			case 4:
				panel = new ItemPanel(screen, left, right);
				break;
			case 5:
				panel = new AnimationView(screen, left, right);
				break;
			default:
				return false;
		}
		if (screen.panel != null) {
			dismiss(screen.panel);
			screen.panel.dispose();
		}
		panel.mode = mode;
		panel.create();
		screen.panel = panel;
		context.app.scheduler.add(screen.ticker);
		return true;
	}

	/** Shows text in the layout. */
	public static void setLayoutText(Token text, Layout layout) {
		layout.text = text;
		markDirty(layout);
	}

	/** Shows stat value index of the event in text widget widgetIndex of the screen's entry. */
	public static void bindAction(Event event, byte index, int widgetIndex, MenuScreen2 screen) {
		Image image = (Image) GameUtil.getObject(widgetIndex, screen.task.record);
		if (image != null && event != null && index < event.values.length) {
			Util.setText(new Token(event.values[index]), image);
		}
	}

	/** value as text with at least digits digits (leading zeros). */
	public static Token formatNumber(int value, byte digits) {
		Token number = new Token(value);
		int length = Token.length(number.text);
		if (length >= digits) {
			return number;
		}
		short[] chars = new short[digits];
		for (int i = 0; i < digits - length; i++) {
			chars[i] = '0';
		}
		System.arraycopy(number.text, 0, chars, digits - length, length);
		return new Token(chars, 0, digits);
	}

	/** Appends value to the text. */
	public static void appendNumber(int value, Token text) {
		Util.append(new Token(value).toString(), text);
	}

	/** Hides the menu. */
	public static void hideMenu(MenuHandler menu) {
		setVisible(false, menu);
	}

	/**
	 * Queues event in the key state's history (family A's GameUtils.registerKey on an
	 * EventQueue).
	 */
	public static void registerKey(int event, KeyState state) {
		state.history[++state.current] = event;
	}

	/** Stops the tone/blink task: its set ends and it leaves the scheduler. */
	public static void stopTrack(Blinker blinker) {
		blinker.running = false;
		blinker.currentSet = -1;
		GameUtils.removeActor((Actor) blinker.sequencer);
	}

	// ---- screens: the helpers ScreenManager and the B screens call ----

	/** The app holder under the name B's screen code reads the session by. */
	public static AppHolder runtime = Engine.host;

	/** Marks the widget's area for repainting. */
	public static void markDirty(Widget2 widget) {
		if (widget instanceof Drawable2) {
			Engine.invalidate((Drawable2) widget);
		} else if (Engine.host.game != null) {
			Engine.invalidate(Engine.host.game);
		}
	}

	/** The index-th object of a loaded entry (null where there is none). */
	public static Object getItem(int index, Record entry) {
		return Context2.objectAt(entry, index);
	}

	/** Whether the screen manager's proxy is in the app's scheduler. */
	public static boolean isListening(ScreenManager manager) {
		Ctx app = runtime.session;
		return app != null && app.scheduler.items.contains(manager.transition);
	}

	/**
	 * Opens screen in place of current: current (if any) leaves first, screen comes in once it
	 * has gone.
	 */
	public static void queue(Context2 screen, Context2 current, ScreenManager manager) {
		if (current != null) {
			manager.previous = current;
			manager.current = null;
		}
		manager.next = screen;
		screen.state = 0;
	}

	/** Holds the asset once more (its reference count, the low 14 bits of flags). */
	public static void retain(Asset asset) {
		int count = asset.flags & 0x3fff;
		if (count < 0x3fff) {
			asset.flags = asset.flags & ~0x3fff | count + 1;
		}
	}

	/** Lets go of the asset once. */
	public static void unloadAsset(Asset asset) {
		Engine.releaseAsset(asset);
	}

	/** The level that level-bound assets (flag 0x4000, level id in bits 16-23) belong to now. */
	public static int getLevelId() {
		Ctx app = runtime.session;
		if (app instanceof GameMain) {
			return ((GameMain) app).world.levelSetting;
		}
		return 0;
	}

	/** Shows (busy) or hides the loading indicator: the widget of the indicator's asset. */
	public static void setBusy(boolean busy, Cursor indicator) {
		GameUtils.setLoadingShown(busy, indicator);
	}

	/** Sets the display mode for the screen shown (2 play, 3 menu or dialog, 4 other). */
	public static void setMeterMode(int mode, Meter meter) {
		meter.mode = mode;
	}

	/** The height of a line of the text widgets' font. */
	public static int getLineHeight(Font font) {
		return Engine.lineHeight(font);
	}

	/** Draws count characters of text from start at x, y of the widget being drawn. */
	public static void drawText(Level level, Token text, short x, short y, int start, int count, Font font) {
		Engine.drawChars(level, text.text, x, y, start, count, font);
	}

	/** Repaints the widget after its content changed. */
	public static void refresh(Widget2 widget) {
		widget.layout();
		markDirty(widget);
	}

	/** The index-th object of a loaded entry, as the caller casts it. */
	public static Object getElement(int index, Record entry) {
		return GameUtil.getObject(index, entry);
	}

	/** Places the widget with its centre at x, y. */
	public static void setCenter(short x, short y, Widget2 widget) {
		setPosition((short) (x - widget.width / 2), (short) (y - widget.height / 2), widget);
	}

	/** Gives a soft key its label and command (icon 7: no label, the key is off). */
	public static void setSoftKey(int icon, int command, Panel2 key) {
		Context2.setSoftKey(icon, command, key);
	}

	/** The same as setSoftKey under Rect's and LayoutPanel's name. */
	public static void setOffset(int icon, int command, Panel2 key) {
		Context2.setSoftKey(icon, command, key);
	}

	/** Chooses entry index of the list (within its entries) and scrolls it into view. */
	public static void selectItem(ScrollPane pane, int index) {
		if (pane.count <= 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		}
		if (index >= pane.count) {
			index = pane.count - 1;
		}
		Engine.select(index, true, false, true, pane);
	}

	/** Chooses the entry and, when show is set, brings it into view (the choice list's bind). */
	public static void bind(ScrollPane pane, int index, boolean show, boolean mark) {
		if (pane == null || pane.count <= 0) {
			return;
		}
		if (index < 0 || index >= pane.count) {
			index = 0;
		}
		Engine.select(index, true, mark, show, pane);
	}

	/** The first scrolling pane in the tree (depth first), or null. */
	public static ScrollPane findPane(Widget2 tree) {
		if (tree instanceof ScrollPane) {
			return (ScrollPane) tree;
		}
		if (tree instanceof Widget) {
			Widget parent = (Widget) tree;
			for (int i = 0; i < parent.childCount(); i++) {
				ScrollPane found = findPane(parent.childAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The frame set object index of a loaded entry. */
	public static FrameData getFrameData(Record entry, int index) {
		return (FrameData) GameUtil.getObject(index, entry);
	}

	/** The effect object index of a loaded entry. */
	public static AbstractEffect getEffect(Record entry, int index) {
		return (AbstractEffect) GameUtil.getObject(index, entry);
	}

	/** Stops the renderer's effect, takes it off its parent and out of the scheduler. */
	public static void release(FrameRenderer renderer) {
		if (renderer == null) {
			return;
		}
		renderer.effect = null;
		release((Widget2) renderer);
	}

	/** Runs the effect on the renderer from time start, ticked with the app. */
	public static void startEffect(FrameRenderer renderer, int start, AbstractEffect effect) {
		renderer.effect = effect;
		effect.elapsed = start;
		context.app.scheduler.add(renderer);
	}

	/**
	 * Plays the timeline of slot slot: direction 1 forward (0 stops it), loop to repeat it, speed
	 * in percent.
	 */
	public static void playSlot(byte slot, byte direction, boolean loop, int speed, Dialog slots) {
		slots.times[slot] = 0;
		slots.directions[slot] = direction;
		slots.loops[slot] = loop;
		slots.speeds[slot] = speed;
	}

	/** The widget's y on the screen (its own y plus its parents'). */
	public static short screenY(Widget2 widget) {
		int y = 0;
		for (Widget2 w = widget; w != null; w = w.parent) {
			y += w.y;
		}
		return (short) y;
	}

	/**
	 * Modes 6 and 7: the panel behind the renderer, its frame from index to endIndex as top,
	 * middle and bottom rows (the middle repeated down the panel).
	 */
	public static void drawPanel(Level level, FrameRenderer renderer) {
		FrameData frames = renderer.image;
		int top = renderer.index >= 0 ? renderer.index : 0;
		int bottom = renderer.endIndex >= 0 ? renderer.endIndex : top;
		int middle = renderer.layer >= 0 ? renderer.layer : top;
		int topHeight = Util.frameHeight(top, frames);
		int bottomHeight = bottom != top ? Util.frameHeight(bottom, frames) : 0;
		short x = renderer.drawX;
		short y = renderer.drawY;
		Util.drawStretched(top, level, x, y, renderer.drawWidth, (short) topHeight, false, false, true, false, frames);
		short rest = (short) (renderer.drawHeight - topHeight - bottomHeight);
		if (rest > 0) {
			Util.drawStretched(middle, level, x, (short) (y + topHeight), renderer.drawWidth, rest, false, false, true, true, frames);
		}
		if (bottomHeight > 0) {
			Util.drawStretched(bottom, level, x, (short) (y + renderer.drawHeight - bottomHeight), renderer.drawWidth, (short) bottomHeight, false, false, true, false, frames);
		}
	}

	/** Whether a soft key's widget takes part in the frame's updates and events. */
	public static void setButtonVisible(boolean active, Widget2 button) {
		if (button != null) {
			button.active = active;
		}
	}

	/**
	 * Shows tip index (string index of the text pack of slot 87) in the screen's text box,
	 * object 2 of its entry; -1 shows none.
	 */
	public static void showHint(int index, Context2 screen) {
		if (index < 0) {
			return;
		}
		Token text = getString(index, -2144468905);
		Object box = getItem(2, screen.layout);
		if (box instanceof ScrollPane) {
			Util.setLayerText((ScrollPane) box, text);
		} else if (box instanceof Image) {
			Util.setText(text, (Image) box);
		}
	}

	/** String index of the text pack textId (bit 31 set). */
	public static Token getString(int index, int textId) {
		ShortText text = GameUtil.makeText(index, textId);
		return text != null ? new Token(text.chars) : new Token();
	}

	/** The next int of the section stream. */
	public static int readInt(Entity stream) {
		return stream.readInt();
	}

	/** The sum of the best results held (slots without one, -1, count nothing). */
	public static int computeTotal(ScoreTable table) {
		int total = 0;
		for (int i = 0; i < table.slots.length; i++) {
			if (table.slots[i] > 0) {
				total += table.slots[i];
			}
		}
		return total;
	}

	/**
	 * Opens panel id of the statistics screen (0 award groups, 1 group slots, 2 group choice, 3
	 * award dialog, 4 award info, 5 best results, 6 player view) in place of the one open; the
	 * screen's update hangs it in once it has loaded.
	 */
	public static boolean openScreen(byte id, ScreenController screen) {
		Panel2 left = screen.leftSoftkey;
		Panel2 right = screen.rightSoftkey;
		Screen panel;
		switch (id) {
			case 0:
				panel = new PanelGroup(screen, left, right);
				break;
			case 1:
			case 2:
				panel = new SlotScreen(screen, left, right);
				break;
			case 3:
				panel = new DialogScreen(screen, left, right);
				break;
			case 4:
				panel = new InfoScreen(screen, left, right, (byte) 0);
				break;
			case 5:
				panel = new ListScreen(screen, left, right);
				break;
			case 6:
				panel = new PlayerView(screen, left, right);
				break;
			default:
				return false;
		}
		if (screen.secondary != null) {
			dismiss(screen.secondary);
			screen.secondary.dispose();
		}
		panel.create();
		screen.secondary = panel;
		context.app.scheduler.add(screen.ticker);
		return true;
	}

	/** Hangs a loaded panel into the screen's container. */
	public static void addScreen(Widget container, Screen panel) {
		Util.setParent(container, panel);
		markDirty(panel);
	}

	/** The play statistics (family A's counters, saved as section 3) as B's ProgressData. */
	public static ProgressData getProgress() {
		ProgressData progress = new ProgressData();
		progress.values = ((GameMain) context.app).world.board.counters;
		progress.unlocked = Engine.achievements().earned;
		return progress;
	}

	/** The text widget object index of a loaded entry. */
	public static Image findImage(Record entry, int index) {
		return (Image) GameUtil.getObject(index, entry);
	}

	/** The same as findImage, under the panels' other name. */
	public static Image getImage(Record entry, int index) {
		return (Image) GameUtil.getObject(index, entry);
	}

	/** The layout object index of a loaded entry. */
	public static Layout findLayout(Record entry, int index) {
		return (Layout) GameUtil.getObject(index, entry);
	}

	/** The same as findLayout, under the panels' other name. */
	public static Layout getLayout(Record entry, int index) {
		return (Layout) GameUtil.getObject(index, entry);
	}

	/** Gives a soft key its label and command (PlayerView's name for setSoftKey). */
	public static void applySkin(int icon, int command, Panel2 key) {
		Context2.setSoftKey(icon, command, key);
	}

	/** The timeline object index of a loaded entry. */
	public static Brush getBrush(Record entry, int index) {
		return (Brush) GameUtil.getObject(index, entry);
	}

	/** The best result of mode index as text ("-" while there is none). */
	public static Token getPlayerToken(int index) {
		int best = Toolbox.progress().values[index];
		return best < 0 ? new Token("-") : new Token(best);
	}

	/** String index of a text pack (getString under the panels' name). */
	public static Token getTableToken(int index, int textId) {
		return getString(index, textId);
	}

	/** Moves the widget to x, y (given y first). */
	public static void setLocation(short y, short x, Widget2 widget) {
		setPosition(x, y, widget);
	}

	/** The left of the draw context's clip. */
	public static short getClipX(Level level) {
		return level.clipX;
	}

	/** Clips the draw context (and its Graphics) to x, y, width, height. */
	public static void setClip(short x, short y, short width, short height, Level level) {
		level.clipX = x;
		level.clipY = y;
		level.clipWidth = width;
		level.clipHeight = height;
		level.graphics.setClip(x, y, width, height);
	}

	/** The rect (x, y, width, height) an effect holds, added to its stored base when relative. */
	public static short[] getRect(AbstractEffect effect) {
		int[] history = effect.history;
		short[] rect = new short[4];
		for (int i = 0; i < 4; i++) {
			rect[i] = (short) (effect.relative != 0 ? history[i] + history[4 + i] : history[i]);
		}
		return rect;
	}

	/** Stores a widget's rect as the effect's base (history 4 to 7). */
	public static void storeRect(short x, short y, short width, short height, AbstractEffect effect) {
		effect.history[4] = x;
		effect.history[5] = y;
		effect.history[6] = width;
		effect.history[7] = height;
	}

	/** Marks the widget for repainting on the app's next paint. */
	public static void invalidate(Widget2 widget, Ctx app) {
		markDirty(widget);
	}

	/** The selectable list object index of a loaded entry. */
	public static Animation getAnimation(Record entry, int index) {
		return (Animation) GameUtil.getObject(index, entry);
	}

	/** Object index of a loaded entry (a value the caller casts). */
	public static Object lookup(int index, Record entry) {
		return GameUtil.getObject(index, entry);
	}

	/**
	 * Chooses entry index of the list (mark: shown as chosen, scroll: brought into view).
	 */
	public static void startAnimation(Animation list, int index, boolean mark, boolean scroll) {
		if (list.count <= 0) {
			return;
		}
		if (index < 0 || index >= list.count) {
			index = 0;
		}
		list.selection = index;
		Engine.select(index, true, mark, scroll, list);
	}

	/** Hangs the bar under the widget. */
	public static void link(Widget container, Bar bar) {
		Util.setParent(container, bar);
	}

	/** The frame set object index of a loaded entry. */
	public static FrameData frames(Record entry, int index) {
		return (FrameData) GameUtil.getObject(index, entry);
	}

	/** Height of frame index of the set. */
	public static int frameHeight(int index, FrameData frames) {
		return Util.frameHeight(index, frames);
	}

	/** Appends the text source to target. */
	public static void appendText(Token source, Token target) {
		int targetLength = Token.length(target.text);
		int sourceLength = Token.length(source.text);
		short[] chars = new short[targetLength + sourceLength + 1];
		System.arraycopy(target.text, 0, chars, 0, targetLength);
		System.arraycopy(source.text, 0, chars, targetLength, sourceLength);
		target.text = chars;
	}

	/** Shows text in the layout (setLayoutText under the panels' name). */
	public static void setContent(Token text, Layout layout) {
		setLayoutText(text, layout);
	}

	/** String index of a text pack (getString under the panels' name). */
	public static Token getText(int index, int textId) {
		return getString(index, textId);
	}

	/** A text's line count, at least one line. */
	public static int lineCount(int lines) {
		return lines > 0 ? lines : 1;
	}

	/**
	 * Statistic which (0 the value, 1 the title value) of row index: entry index * 2 + which of
	 * the statistics' counters.
	 */
	public static int getValue(int index, byte which, Board stats) {
		int at = index * 2 + which;
		return stats.counts != null && at >= 0 && at < stats.counts.length ? stats.counts[at] : 0;
	}

	/** String index of the entry of resource id, as text. */
	public static Token getEntry(int index, int id) {
		Text text = Engine.getRecord(index, id);
		return text != null ? new Token(text.chars) : new Token();
	}

	/** Appends the characters (up to their 0) to target. */
	public static void appendText(short[] chars, Token target) {
		appendText(new Token(chars), target);
	}

	/** Readies object index of a loaded entry: shown and laid out. */
	public static void prepareElement(Record entry, int index) {
		Engine.prepareChild(entry, index);
	}

	/** The timeline object index of a loaded entry. */
	public static Timeline getTimeline(Record entry, int index) {
		return (Timeline) GameUtil.getObject(index, entry);
	}

	/** The view takes the keys: its list gets the focus and the view shows its choice. */
	public static void activate(MenuView view) {
		if (view.menu != null) {
			focus(view.menu);
		}
		view.refresh();
		markDirty(view);
	}

	/** The colour box takes the colour (red, green, blue) and is repainted. */
	public static void applyColor(short[] colour, SavedState box) {
		box.savedSlots = colour;
		markDirty(box);
	}

	/**
	 * Opens the archive: its table of contents is read (with its first entry), and name takes
	 * the archive's name.
	 */
	public static Archive loadRecord(Archive archive, Token name) {
		name.text = new Token(archive.name.chars).text;
		Engine.readEntry(0, archive);
		return archive;
	}

	// ---- B's names for helpers that exist under other names (aliases) ----

	/** The label takes state 1 (unlocked) or 0 (applyLayout under the panel's name). */
	public static void setState(int state, Layout label) {
		applyLayout(state, label);
	}

	/** GameData.readShort on the entry's stream. */
	public static short readShort(Record record) {
		return GameData.readShort(record.input);
	}

	/** GameData.readByte under the timeline's name. */
	public static byte readByte(DataStream in) {
		return GameData.readByte(in);
	}

	/** Game.fillRect under the renderer's name. */
	public static void fillRect(short x, short y, short width, short height, boolean fill, short red, short green, short blue, Level level) {
		Game.fillRect(x, y, width, height, fill, red, green, blue, level);
	}

	/** Game.fillRect under the colour box's name. */
	public static void fillBox(short x, short y, short width, short height, boolean fill, short red, short green, short blue, Level level) {
		Game.fillRect(x, y, width, height, fill, red, green, blue, level);
	}

	/** The count the statistics keep for the mode's tab (GameUtils.countMatches). */
	public static int getStat(int mode, byte tab, Board2 board) {
		return GameUtils.countMatches(mode, tab, board);
	}

}