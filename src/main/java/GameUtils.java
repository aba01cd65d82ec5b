public class GameUtils {
    // ---- family A's piece queue and pieces (Sequencer, Segment) ----

    /** A fixed piece of a Sequencer outside mode 2: type 0 (I) or 3. */
    public static Segment frameAt(byte type, Sequencer sequencer) {
        return new Segment((Board) null, type);
    }

    /** Starts a Sequencer's bag afresh. */
    public static void resetSequence(Sequencer sequencer) {
        sequencer.counter = 0;
        sequencer.position = 0;
        for (int i = 0; i < sequencer.history.length; i++) {
            sequencer.history[i] = 0;
        }
    }

    public static void buildRotationsT(Board board, int count, Segment segment) {
        Engine.buildSegment(Engine.shapeOf(0), board, count, segment);
    }

    public static void buildRotationsLeft(Board board, int count, Segment segment) {
        Engine.buildSegment(Engine.shapeOf(1), board, count, segment);
    }

    public static void buildRotationsRight(Board board, int count, Segment segment) {
        Engine.buildSegment(Engine.shapeOf(7), board, count, segment);
    }

    /** The single-block special piece. */
    public static void buildFrameSegment(Board board, int count, Segment segment) {
        Engine.buildSegment(-1, board, count, segment);
    }

	// ---- family A's shared state --------------------------------------------------------------

	public static AppHolder app = Engine.host;

	// ---- text ---------------------------------------------------------------------------------

	/**
	 * The number of chars before the 0 that ends them.
	 */
	public static int length(short[] chars)
	{
		return GameData.textLength(chars);
	}

	public static short[] substringBytes(int start, int count, Text text)
	{
		short[] chars = new short[count + 1];
		System.arraycopy(text.chars, start, chars, 0, count);
		return chars;
	}

	/**
	 * The MIDlet's property, or the text NULL when it is not set.
	 */
	public static Text readAppProperty(Text key)
	{
		return new Text(GameUtil.getAppProperty(new ShortText(key.chars)).chars);
	}

	/**
	 * The device's language as the code detectLanguage reads (7 cs, 28 pl, 31 ru, 38 tr, 0 any
	 * other).
	 */
	public static short getLocale()
	{
		String locale = System.getProperty("microedition.locale");
		short code = 0;
		if (locale != null)
		{
			if (locale.startsWith("cs"))
				code = 7;
			else if (locale.startsWith("pl"))
				code = 28;
			else if (locale.startsWith("ru"))
				code = 31;
			else if (locale.startsWith("tr"))
				code = 38;
		}
		return code;
	}

	/**
	 * The language in use.
	 */
	public static short getLanguage()
	{
		return ((GameMain) app.game).world.language.value;
	}

	/**
	 * The player's level, as section 0 of the save keeps it.
	 */
	public static void setLevelValue(short value)
	{
		((GameMain) app.game).world.player.level = value;
	}

	// ---- streams --------------------------------------------------------------------------

	public static void writeByte(byte value, DataStream out)
	{
		if (out.offset >= out.data.length)
		{
			byte[] grown = new byte[out.data.length * 2 + 16];
			System.arraycopy(out.data, 0, grown, 0, out.data.length);
			out.data = grown;
		}
		out.data[out.offset++] = value;
		if (out.offset > out.length)
			out.length = out.offset;
	}

	public static void writeInt(int value, DataStream out)
	{
		writeByte((byte) (value >> 24), out);
		writeByte((byte) (value >> 16), out);
		writeByte((byte) (value >> 8), out);
		writeByte((byte) value, out);
	}

	/**
	 * A number in as few bytes as it needs: seven bits a byte, low bit set while another byte
	 * follows (as the entries' varshorts).
	 */
	public static void writeVarInt(int value, DataStream out)
	{
		while (value < -64 || value > 63)
		{
			writeByte((byte) ((value & 0x7f) << 1 | 1), out);
			value >>= 7;
		}
		writeByte((byte) (value << 1), out);
	}

	public static int readVarInt(DataStream in)
	{
		int result = 0;
		int shift = 0;
		int b;
		do
		{
			b = GameData.readByte(in);
			result |= (b >> 1 & 0x7f) << shift;
			shift += 7;
		}
		while ((b & 1) != 0 && shift < 35);
		// the last byte's top bit is the sign
		if (shift < 32 && (b & 0x80) != 0)
			result |= -1 << shift;
		return result;
	}

	public static void readFlags(boolean[] flags, short count, DataStream in)
	{
		for (int i = 0; i < count; i++)
			flags[i] = GameData.readByte(in) == 1;
	}

	// ---- the app's boot queue and commands ------------------------------------------------

	/**
	 * Puts an event on top of the queue; the last one put is taken first.
	 */
	public static void registerKey(int event, EventQueue queue)
	{
		queue.events[++queue.readIndex] = event;
	}

	/**
	 * Shows (ready) or hides the loading indicator: object 0 of the cursor's asset (asset 0),
	 * hung over the screens under the app while screens change.
	 */
	public static void setLoadingShown(boolean ready, Cursor cursor)
	{
		cursor.ready = ready;
		Object indicator = cursor.asset != null && Engine.isLoaded(cursor.asset) ? Context2.objectAt(cursor.asset.record, 0) : null;
		if (indicator instanceof Widget2)
			Util.setRoot(ready ? (Widget) app.game : null, (Widget2) indicator);
	}

	/**
	 * Takes an actor out of the app's schedule and layers.
	 */
	public static void removeActor(Actor actor)
	{
		Ctx ctx = app.game;
		ctx.scheduler.remove(actor);
		ctx.layers.remove(actor);
	}

	/**
	 * The options' keys: 60 steps the vibration (0-2), 61 the difficulty (0-2), 62 the volume
	 * (0 off, 1-3; from 3 it goes off); each goes through its setting control (14-16), which then
	 * sends -16. -16 (the options changed) gives the mixer the volume set and has the screen
	 * shown drawn again.
	 */
	public static boolean dispatch(int key, ScreenManager screens)
	{
		GameState world = ((GameMain) app.game).world;
		Input input = world.input;
		switch (key)
		{
		case 60:
			world.controls[15].onEvent((input.vibration + 1) % 3);
			return true;
		case 61:
			world.controls[16].onEvent((input.difficulty + 1) % 3);
			return true;
		case 62:
			world.controls[14].onEvent((input.volume + 1) % 4);
			return true;
		case -16:
			// the mixer plays at the volume the options now hold (0 silent); the screen shown is
			// drawn again (its focus stays: the panel's row keeps its selection)
			applyVolume(input.volume);
			if (screens.current != null && screens.current.root != null)
				Engine.invalidate(screens.current.root);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Sends a command to a screen; without one it goes to the app's command routing.
	 */
	public static boolean sendCommand(int command, Context2 screen)
	{
		if (screen != null)
			return screen.isLocked(command);
		return dispatchCommand(command, ((GameMain) app.game).world.menus);
	}

	/**
	 * The app's command routing: a command that no screen took opens the screen it names.
	 * -1 opens the first screen, -2 (a self-closing screen is through) the one after it.
	 */
	public static boolean dispatchCommand(int command, Menus menus)
	{
		GameMain main = (GameMain) app.game;
		ScreenManager screens = main.world.screens;
		Context2 current = screens.current;
		Context2 screen = null;
		switch (command)
		{
		case -1:
			command = -4;
			break;
		case -12:
			// the back soft key of a screen (the mode select, the message boxes): as -2
		case -2:
			if (current != null && current.screenId == 2)
				command = -5;
			else if (current != null && current.screenId == 4)
				command = -9;
			else
				command = -48;
			break;
		case -13:
			// pause: the screen shown is told first
			if (current != null)
				return current.isLocked(-18);
			return false;
		case -14:
			// shown again: the screen shown opens its pause (the play scene's dialog 3)
			if (current != null)
				return current.isLocked(-18);
			return false;
		case 8:
			// the mode select's choice goes on to the tips screen; elsewhere 8 opens the mode select
			if (current instanceof GameScene2)
				screen = new TutorialScreen();
			else
				command = 19;
			break;
		case -29:
			// the tips screen asks for the play screen: it waits in next, where the tips screen
			// loads and sets it up, until -30. The play screen is screen 40: the options list
			// (MapScreen) turns off its rows -27/-36 on screen 40, in a game
			screens.next = new GameScene(40, 524304);
			return true;
		case -30:
			// the player goes on from the tips: the play screen held in next comes in
			screen = screens.next;
			screens.next = null;
			break;
		case -36:
			// a page of text (the options list's row; family C's builder opens its text pages for
			// -36): on the top menu, the help pages its Help (-24) shows
			if (current instanceof StageScreen)
				return current.isLocked(-24);
			return false;
		case -23:
			// a language was picked (SlotMenu): the texts are taken in it from now on; a slot
			// past the pack's languages picks nothing
			if (main.world.slotTarget.value < 0)
				return true;
			main.world.buttons.state = (short) main.world.slotTarget.value;
			Engine.setLanguage((short) main.world.slotTarget.value, main.world.language);
			return true;
		default:
			break;
		}
		switch (command)
		{
		case -4:
			screen = new TimedStage2(2, 950301, 3000);
			break;
		case -5:
			screen = new TimedStage2(4, 983070, 3083);
			break;
		case -9:
			screen = new TimedStage2(5, 917532, 5792);
			break;
		case -8:
			screen = new ActionDialog(7, 1245222, -62, -63, 16);
			break;
		case -46:
			screen = new ActionDialog(17, 1245222, 0, 0, 13);
			break;
		case -51:
			screen = new ActionDialog(20, 1245222, -53, -12, 14);
			break;
		case -52:
			screen = new ActionDialog(20, 1245222, -54, -12, 14);
			break;
		case -48:
			screen = new StageScreen(42, 1376298);
			break;
		case 19:
			screen = new GameScene2(19, 1081377);
			break;
		default:
			break;
		}
		if (screen == null)
			return false;
		screens.show(screen);
		return true;
	}

	public static boolean commit(StageEventHandler control)
	{
		((GameMain) app.game).resetPanels();
		return true;
	}

	/**
	 * The 12 modes' unlock flags (done) and the unlock-all switch: the Achievements.
	 */
	public static Achievements getProgress()
	{
		return Engine.achievements();
	}

	public static Match getActiveMatch()
	{
		Context2 screen = ((GameMain) app.game).world.screens.current;
		if (!(screen instanceof GameScene) || ((GameScene) screen).player == null)
			return null;
		return ((GameScene) screen).player.match;
	}

	public static void updateBonus(Achievements set)
	{
		for (int i = 0; i < set.bonus.length; i++)
			set.bonus[i] = false;
	}

	public static void consume(byte key, InputState input)
	{
		input.pressed[key] = false;
	}

	/**
	 * 0 to 3: the volume the sound is played at (the mixer's 0-255).
	 */
	public static void applyVolume(int volume)
	{
		GameUtil.setVolume((short) (volume * 85), GameUtil.getMixer());
	}

	// ---- widgets --------------------------------------------------------------------------

	/**
	 * Sends a widget event to target; what it does not take goes up to its parents.
	 */
	public static boolean sendEvent(Drawable2 source, int event, int arg, Drawable2 target)
	{
		if (target == null)
			return false;
		return target.onEvent(source, event, arg);
	}

	public static void attach(Actor2 parent, Drawable2 child)
	{
		parent.add(child);
	}

	/**
	 * Puts the widget under parent, or takes it out of its parent when parent is null.
	 */
	public static void attachToParent(Actor2 parent, Drawable2 child)
	{
		if (child == null)
			return;
		if (parent == null)
		{
			detachFromParent(child);
			return;
		}
		parent.add(child);
	}

	public static void detachFromParent(Drawable2 child)
	{
		if (child.parent instanceof Widget)
			((Widget) child.parent).remove(child);
		child.detach();
	}

	/**
	 * Draws the visible children in order, each in the coordinates of the container.
	 */
	public static void drawChildren(Level level, Actor2 parent)
	{
		java.util.Vector children = parent.children;
		for (int i = 0; i < children.size(); i++)
		{
			Widget2 child = (Widget2) children.elementAt(i);
			if (!child.visible)
				continue;
			if (child instanceof Drawable2)
				((Drawable2) child).render(level);
			else
				child.draw(level);
		}
	}

	/**
	 * Sets the clip in the coordinates of the widget being drawn.
	 */
	public static void setClip(short x, short y, short width, short height, Level level)
	{
		level.clipX = (short) (x + level.offsetX);
		level.clipY = (short) (y + level.offsetY);
		level.clipWidth = width;
		level.clipHeight = height;
		level.graphics.setClip(level.clipX, level.clipY, width, height);
	}

	public static void setBounds(short x, short y, short width, short height, Drawable2 widget)
	{
		widget.setPosition(x, y);
		widget.setSize(width, height);
	}

	public static void fitToParent(Drawable2 widget, Widget2 parent)
	{
		if (parent == null)
			return;
		setBounds((short) 0, (short) 0, parent.width, parent.height, widget);
	}

	public static void offsetChildren(short dx, short dy, Actor2 parent)
	{
		for (Drawable2 w = parent.head; w != null; w = w.next)
			w.setPosition((short) (w.left + dx), (short) (w.top + dy));
	}

	/**
	 * Sets (set) or reads into value (not set) one property of the widget: 1 position, 2 size,
	 * 3 size about the centre, 4 rectangle, 5 visibility (bit 0).
	 */
	public static void applyProperty(int id, boolean set, Component value, Drawable2 widget)
	{
		int[] v = value.values;
		if (set)
		{
			short a = (short) (value.state != 0 ? v[0] + v[4] : v[0]);
			short b = (short) (value.state != 0 ? v[1] + v[5] : v[1]);
			switch (id)
			{
			case 1:
				widget.setPosition(a, b);
				return;
			case 2:
				widget.setSize(a, b);
				return;
			case 3:
				setBounds((short) (widget.left + (widget.width >> 1) - (a >> 1)), (short) (widget.top + (widget.height >> 1) - (b >> 1)), a, b, widget);
				return;
			case 4:
				setBounds((short) v[0], (short) v[1], (short) v[2], (short) v[3], widget);
				return;
			case 5:
				widget.setVisible((v[0] & 1) != 0);
				return;
			default:
				return;
			}
		}
		switch (id)
		{
		case 1:
			v[4] = widget.left;
			v[5] = widget.top;
			return;
		case 2:
		case 3:
			v[4] = widget.width;
			v[5] = widget.height;
			return;
		case 4:
			v[4] = widget.left;
			v[5] = widget.top;
			v[6] = widget.width;
			v[7] = widget.height;
			return;
		case 5:
			v[4] = widget.visible ? 1 : 0;
			return;
		default:
			return;
		}
	}

	/**
	 * The rectangle an animated value holds.
	 */
	public static short[] getBounds(Component value)
	{
		int[] v = value.values;
		return new short[] { (short) v[0], (short) v[1], (short) v[2], (short) v[3] };
	}

	public static void applyBounds(short x, short y, short width, short height, Component value)
	{
		int[] v = value.values;
		v[4] = x;
		v[5] = y;
		v[6] = width;
		v[7] = height;
	}

	// ---- entries --------------------------------------------------------------------------

	/**
	 * Reads a widget's rectangle: left, top, width and height as shorts.
	 */
	public static void readPosition(Record reader, Drawable2 widget)
	{
		widget.left = GameData.readShort(reader.input);
		widget.top = GameData.readShort(reader.input);
		widget.width = GameData.readShort(reader.input);
		widget.height = GameData.readShort(reader.input);
	}

	public static void readSprite(Record reader, Actor3 sprite)
	{
		readPosition(reader, sprite);
	}

	/**
	 * Object index of the entry, as a widget.
	 */
	public static Actor2 getActor(Record reader, int index)
	{
		return (Actor2) GameUtil.getObject(index, reader);
	}

	public static Menu3 readMenu(Record reader, int index)
	{
		return (Menu3) GameUtil.getObject(index, reader);
	}

	public static Panel3 getPanel(Record reader, int index)
	{
		return (Panel3) GameUtil.getObject(index, reader);
	}

	public static ScrollList getList(Record reader, int index)
	{
		return (ScrollList) GameUtil.getObject(index, reader);
	}

	public static Text readText(Record reader, int index)
	{
		return (Text) GameUtil.getObject(index, reader);
	}

	public static Object getItem(int index, Record reader)
	{
		return GameUtil.getObject(index, reader);
	}

	/**
	 * Releases an asset (its entry goes once nothing else holds it).
	 */
	public static void clearLine(Asset asset)
	{
		Engine.releaseAsset(asset);
	}

	public static void releaseCounter(Counter counter)
	{
		if (counter.asset != null)
			Engine.releaseAsset(counter.asset);
		counter.asset = null;
		counter.list = null;
		counter.bar = null;
	}

	/**
	 * Takes a list out of the tree it is shown in and lets its items go.
	 */
	public static void release(Menu3 menu)
	{
		detachFromParent(menu);
		for (int i = 0; i < menu.itemCount; i++)
			menu.items[i] = null;
		menu.itemCount = 0;
		menu.selected = -1;
	}

	// ---- lists ------------------------------------------------------------------------------

	public static Drawable2 lastItem(ScrollList list)
	{
		return list.itemCount > 0 ? list.items[list.itemCount - 1] : null;
	}

	/**
	 * How far the item lies outside the list's view: offset[0] where its near edge is, offset[1]
	 * how far its edge (the far edge with end, the near one without) is past the view's (above
	 * the top is negative, below the bottom positive, 0 inside).
	 */
	public static void measureOffset(short[] offset, Drawable2 item, boolean end, Actor2 view)
	{
		if (item == null)
		{
			offset[0] = 0;
			offset[1] = 0;
			return;
		}
		int top = item.top - view.offsetY;
		int bottom = top + item.height;
		offset[0] = (short) top;
		if (end)
			offset[1] = (short) (bottom > view.height ? bottom - view.height : 0);
		else
			offset[1] = (short) (top < 0 ? top : 0);
	}

	public static void scrollBy(short dx, short dy, Actor2 view)
	{
		view.setOffset((short) (view.offsetX + dx), (short) (view.offsetY + dy));
	}

	/**
	 * Scrolls the list to its start and puts item index at the top.
	 */
	public static void scrollTo(ScrollList list, int index)
	{
		if (list == null || list.base == null)
			return;
		short y = 0;
		if (index > 0 && index < list.itemCount && list.items[index] != null)
			y = list.items[index].top;
		list.base.setOffset((short) 0, y);
		list.refresh();
	}

	/**
	 * The rows a scroll marker stands for.
	 */
	public static int stepSize(byte step)
	{
		return step > 0 ? step : 1;
	}

	/**
	 * Lays the items out one under another in the list's view, and sizes the view to them.
	 */
	public static void layoutList(ScrollList list)
	{
		if (list == null)
			return;
		Actor2 base = list.base;
		if (base == null)
			return;
		// the view sits in the list, so its items' events reach the list
		if (base.parent == null)
			list.add(base);
		short y = 0;
		for (int i = 0; i < list.itemCount; i++)
		{
			Drawable2 item = list.items[i];
			if (item == null)
				continue;
			if (item.parent != base)
				base.add(item);
			item.setPosition(item.left, y);
			y += item.height;
		}
		list.refresh();
	}

	public static void layoutChildren(ScrollList list, int index)
	{
		layoutList(list);
		scrollTo(list, index);
	}

	/**
	 * The height of the list's content: the bottom of its last item.
	 */
	public static short contentHeight(ScrollList list)
	{
		Drawable2 last = lastItem(list);
		return last == null ? 0 : (short) (last.top + last.height);
	}

	public static short resolveValue(ScrollList list)
	{
		return contentHeight(list);
	}

	/**
	 * Puts the text into the list's first child (a Field) and lays the list out to it.
	 */
	public static void layoutActor(ScrollList list, Text text)
	{
		Drawable2 field = Engine.getChild(0, list);
		if (field instanceof Field)
			Engine.setText(text, (Field) field);
		layoutList(list);
	}

	public static void layoutPiece(ScrollList list)
	{
		layoutList(list);
		scrollTo(list, 0);
	}

	public static void setEnabled(boolean enabled, SelectableItem item)
	{
		item.enabled = enabled;
		item.setVisible(enabled);
	}

	public static void setState(boolean visible, boolean pressed, boolean redraw, SelectableItem arrow)
	{
		arrow.visible = visible;
		arrow.pressed = pressed;
		if (redraw)
			Engine.invalidate(arrow);
	}

	/**
	 * The panel among the container's children (the first one, or the one whose index is
	 * index).
	 */
	public static Panel3 findPanel(int index, Actor2 parent)
	{
		if (parent == null)
			return null;
		for (int i = 0; i < parent.childCount(); i++)
		{
			Widget2 child = parent.childAt(i);
			if (child instanceof Panel3 && (index < 0 || ((Panel3) child).index == index))
				return (Panel3) child;
			if (child instanceof Actor2)
			{
				Panel3 found = findPanel(index, (Actor2) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static Drawable2 getSelected(int index, Panel3 panel)
	{
		if (index < 0 || index >= panel.itemCount)
			return panel;
		return panel.items[index];
	}

	/**
	 * The row of the panel whose item has the code code, or -1.
	 */
	public static int findChild(Panel3 panel, int code)
	{
		return Engine.findItem(panel, code);
	}

	// ---- timelines ------------------------------------------------------------------------

	/**
	 * Plays the slot's timeline from its start at speed percent (looping or once).
	 */
	public static void showDialog(byte slot, byte direction, boolean loop, int speed, Dialog slots)
	{
		slots.times[slot] = 0;
		slots.directions[slot] = direction;
		slots.loops[slot] = loop;
		slots.speeds[slot] = speed;
		if (slots.lists[slot] != null)
		{
			slots.lists[slot].position = 0;
			slots.lists[slot].advance(0, 0);
		}
	}

	public static void closeDialog(byte slot, Dialog slots)
	{
		slots.directions[slot] = 0;
		slots.lists[slot] = null;
	}

	/**
	 * Adds the actor to the list unless it is there already; true when it was.
	 */
	public static boolean attachActor(Actor actor, ActorList list)
	{
		return list.items.indexOf(actor) >= 0;
	}

	// ---- panels ---------------------------------------------------------------------------

	public static void clearEffect(ShapeRenderer shape)
	{
		detachFromParent(shape);
		removeActor(shape);
	}

	/**
	 * A shape renderer that draws the frame of the label.
	 */
	public static ShapeRenderer createSpecialEffect(Actor2 label)
	{
		ShapeRenderer shape = new ShapeRenderer(1, (Buffer2) null);
		attach(label, shape);
		fitToParent(shape, label);
		return shape;
	}

	/**
	 * The info panel's step: it shows its next page (the list's next row).
	 */
	public static void enterStage(AppInfoScreen screen)
	{
		screen.focusIndex++;
		if (screen.bars == null || screen.focusIndex >= screen.bars.length)
			screen.focusIndex = 0;
		if (screen.bars != null && screen.target != null)
			layoutActor(screen.target, screen.bars[screen.focusIndex]);
	}

	/**
	 * Shows the option rows of the map panel as the options stand.
	 */
	public static void refreshMap(MapScreen screen)
	{
		if (screen.mapView != null)
		{
			showOptions(screen.mapView);
			screen.mapView.refresh();
			Engine.invalidate(screen.mapView);
		}
	}

	/**
	 * The setting an option key (60-62, see dispatch) changes, as it stands; -1 for other keys.
	 */
	public static int optionValue(int key, Input input)
	{
		switch (key)
		{
		case 60:
			return input.vibration;
		case 61:
			return input.difficulty;
		case 62:
			return input.volume;
		default:
			return -1;
		}
	}

	/**
	 * The rows of a list that send an option key show its setting: the row's value field (its
	 * third child, a line a value, as a soft key's label holds a line an icon) shows the line of
	 * the value set, and does not scroll.
	 */
	public static void showOptions(Menu3 list)
	{
		Input input = ((GameMain) app.game).world.input;
		for (int i = 0; i < list.itemCount; i++)
		{
			if (!(list.items[i] instanceof SelectableItem))
				continue;
			SelectableItem row = (SelectableItem) list.items[i];
			int value = optionValue(row.code, input);
			Drawable2 field = Engine.getChild(2, row);
			if (value >= 0 && field instanceof Field)
			{
				Toolbox.stopScroll((Field) field);
				((Field) field).ix = (short) value;
				Engine.invalidate(row);
			}
		}
	}

	/**
	 * The option key of the list's selected row (what LEFT and RIGHT change, as the select key
	 * does), or 0 when that row sends none.
	 */
	public static int selectedOption(Menu3 list)
	{
		if (list == null || list.selected < 0 || list.selected >= list.itemCount
				|| !(list.items[list.selected] instanceof SelectableItem))
			return 0;
		int key = ((SelectableItem) list.items[list.selected]).code;
		return optionValue(key, ((GameMain) app.game).world.input) >= 0 ? key : 0;
	}

	public static void setFocus(Drawable2 widget, GameMain main)
	{
		main.focus = widget;
	}

	public static void setSlot(Drawable2 widget, int index)
	{
		widget.index = index;
	}

	// ---- drawing ----------------------------------------------------------------------------

	/**
	 * Draws the part (srcX, srcY, width, height) of the picture at x, y of the widget being
	 * drawn.
	 */
	public static void drawClippedImage(Picture picture, short x, short y, short srcX, short srcY, short width, short height, Level level)
	{
		if (picture == null || picture.image == null)
			return;
		int w = Math.min(width, picture.width - srcX);
		int h = Math.min(height, picture.height - srcY);
		if (w <= 0 || h <= 0)
			return;
		level.graphics.drawRegion(picture.image, srcX, srcY, w, h, 0, x + level.offsetX, y + level.offsetY, 0);
	}

	/**
	 * Copies the part sx, sy, width, height of the picture (of size frameWidth by frameHeight, with
	 * the offsets ox, oy) repeated over the area x, y, areaWidth, areaHeight, as Util.blit does
	 * for a frame.
	 */
	public static void paintTiles(Picture picture, short frameWidth, short frameHeight, short ox, short oy, short sx, short sy, short width, short height, short x, short y, short areaWidth, short areaHeight, Level level)
	{
		if (picture == null || picture.image == null || width <= 0 || height <= 0 || sx + width > picture.image.getWidth() || sy + height > picture.image.getHeight())
			return;
		javax.microedition.lcdui.Graphics g = level.graphics;
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x + level.offsetX, y + level.offsetY, areaWidth, areaHeight);
		for (int ty = 0; ty < areaHeight; ty += height)
		{
			for (int tx = 0; tx < areaWidth; tx += width)
				g.drawRegion(picture.image, sx, sy, width, height, 0, x + ox + tx + level.offsetX, y + oy + ty + level.offsetY, 0);
		}
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Binds key id key to the action action (5 select, 6 back) in the app's key map.
	 */
	public static void bindKey(int key, int action, Ctx ctx)
	{
		ctx.keyActions[key] = (byte) action;
	}

	/**
	 * The item in row index of the panel, or null.
	 */
	public static SelectableItem findOwner(int index, Panel3 panel)
	{
		if (index < 0 || index >= panel.itemCount || !(panel.items[index] instanceof SelectableItem))
			return null;
		return (SelectableItem) panel.items[index];
	}

	/**
	 * Breaks the field's text into the lines its width holds (at spaces and line feeds), and
	 * works out each line's width for the alignment.
	 */
	public static void layoutText(Field field)
	{
		short[] chars = field.text.chars;
		int length = length(chars);
		int[] ranges = new int[length + 1];
		short[] widths = new short[length + 1];
		int lines = wrapLines(chars, length, field.width, field.multiline, ranges, widths, field.font);
		field.ranges = ranges;
		field.sequence = widths;
		field.offsets = widths;
		field.length = (short) (lines > 0 ? lines : 1);
		field.delay = length;
		field.ix = 0;
		field.iy = (short) (field.length * Engine.lineHeight(field.font));
		field.syncFrame();
		Engine.invalidate(field);
	}

	/**
	 * Breaks length chars into the lines width holds in font (at spaces and line feeds; one line
	 * unless multiline): ranges gets each line's last and first index (last << 16 | first),
	 * widths its width. Returns the line count (Field's layoutText and Image's Util.rewrap).
	 */
	public static int wrapLines(short[] chars, int length, int width, boolean multiline, int[] ranges, short[] widths, Font font)
	{
		int lines = 0;
		int start = 0;
		int lastSpace = -1;
		int lineWidth = 0;
		for (int i = 0; i <= length; i++)
		{
			boolean end = i == length || chars[i] == 10;
			if (!end)
			{
				lineWidth += Engine.textWidth(chars, i, 1, font);
				if (chars[i] == 32)
					lastSpace = i;
			}
			if (end || multiline && lineWidth > width && lastSpace > start)
			{
				int last = end ? i - 1 : lastSpace - 1;
				ranges[lines] = last << 16 | start & 0xffff;
				widths[lines] = (short) (last >= start ? Engine.textWidth(chars, start, last - start + 1, font) : 0);
				lines++;
				start = end ? i + 1 : lastSpace + 1;
				i = start - 1;
				lastSpace = -1;
				lineWidth = 0;
				if (!multiline && !end)
					break;
			}
		}
		return lines;
	}

	public static char[] toChars(short[] chars, int start, int count)
	{
		char[] result = new char[count];
		for (int i = 0; i < count; i++)
			result[i] = (char) chars[start + i];
		return result;
	}

	/**
	 * The palette takes its colours from the screen's tree it is shown in.
	 */
	public static void initFromContext(Actor2 context, Palette palette)
	{
		attach(context, palette);
		fitToParent(palette, context);
	}

	// ---- the list panel's body and overlay ------------------------------------------------

	public static void setPlayerActive(boolean active, Player2 body)
	{
		body.active = active;
		body.setVisible(active);
	}

	public static void releasePlayer(Player2 body)
	{
		detachFromParent(body);
		removeActor(body);
	}

	public static void releaseOverlay(ProgressOverlay overlay)
	{
		detachFromParent(overlay);
		removeActor(overlay);
	}

	/**
	 * The body's rows of moving parts: its frames, its labels and its colour sets.
	 */
	public static Element[] getElements(Player2 body)
	{
		int count = body.itemCount;
		Element[] elements = new Element[count * 3];
		for (int i = 0; i < count; i++)
		{
			Object frame = body.frames != null && i < body.frames.length ? body.frames[i] : null;
			Object label = body.labels != null && i < body.labels.length ? body.labels[i] : null;
			Object colors = body.colorSets != null && i < body.colorSets.length ? body.colorSets[i] : null;
			elements[i] = (Element) frame;
			elements[i + count] = (Element) label;
			elements[i + count * 2] = (Element) colors;
		}
		return elements;
	}

	/**
	 * Puts the element on the timeline from start to end: it is shown while the timeline is
	 * in that range.
	 */
	public static void animate(Element element, int start, int end, ItemList list)
	{
		if (!(element instanceof Drawable2))
			return;
		Motion motion = new Motion();
		motion.target = (Drawable2) element;
		Engine.startMotion(motion, start, end - start, list);
	}

	/**
	 * String index of a text resource (its slot).
	 */
	public static Text lookupItem(int slot, int index)
	{
		// the resource the slot holds (a text id's strings when it was loaded as one)
		return Engine.getRecord(index, Engine.world().resources.tileIds[slot]);
	}

	/**
	 * The number a tab of the results shows for the mode: 0 and 1 (the goal reached or not) the
	 * points of the game last recorded in that mode, 2 the rank the results' countdown took from
	 * the statistics (Engine.rankOf(1, world.stats), the counters of the board).
	 */
	public static int countMatches(int mode, byte kind, Board2 board)
	{
		GameState world = Engine.world();
		switch (kind)
		{
		case 2:
			return world.countdown != null && world.countdown.finished ? world.countdown.result : board.counters[1];
		default:
			return world.result != null && world.result.slot == mode ? world.result.value : 0;
		}
	}

	// ---- family A's other names for the helpers above --------------------------------------

	public static Actor2 getFrame(Record reader, int index)
	{
		return getActor(reader, index);
	}

	public static void releaseActor(Actor actor)
	{
		removeActor(actor);
	}

	public static int zeroTermLength(short[] chars)
	{
		return length(chars);
	}

	public static byte readByte(DataStream in)
	{
		return GameData.readByte(in);
	}

	public static short readShort(Record reader)
	{
		return GameData.readShort(reader.input);
	}

	public static byte readByteFromStream(DataStream in)
	{
		return GameData.readByte(in);
	}

	public static int readIntFromStream(DataStream in)
	{
		return GameData.readInt(in);
	}

	public static boolean postEvent(Drawable2 source, int event, int arg, Drawable2 target)
	{
		return sendEvent(source, event, arg, target);
	}

	public static boolean notifyChildrenRange(Drawable2 source, int event, int arg, Drawable2 target)
	{
		return sendEvent(source, event, arg, target);
	}

	public static short randomBetween(short low, short high)
	{
		return GameUtil.randomShort(low, high);
	}

	public static short randomRange(short low, short high)
	{
		return GameUtil.randomShort(low, high);
	}

	public static void appendString(String value, Text text)
	{
		Engine.appendText(value, text);
	}

	public static void startMotionEffects(boolean active, Drawable2 widget)
	{
		Engine.setActive(active, widget);
	}

	public static void setPieceState(int icon, int command, Panel2 key)
	{
		Context2.setSoftKey(icon, command, key);
	}

	// ---- the play scene (GameScene) --------------------------------------------------------

	/**
	 * Makes the scene's game for the mode picked in the world's flags (0-11): the session and
	 * the mode's state, the mode's asset (loading in the background), the key repeat over the
	 * game and the match it is played in. The session is the world's current one.
	 */
	public static void createPlayer(GameScene scene)
	{
		GameState world = ((GameMain) app.game).world;
		int picked = world.flags.level;
		GameSession game = new GameSession((byte) picked);
		UnitState unit = new UnitState(new int[] { 0, 0, world.flags.choice }, picked);
		game.unit = unit;
		game.score.level = unit.level;
		game.canHold = unit.canHold;
		game.kind = game.phase;
		game.state = game.mode;
		game.resources = Engine.loadAsset(unit.resourceId != 0 ? unit.resourceId : scene.resourceId);
		game.input = world.input;
		// the game's sounds and the cues of the play scene (GameData.soundBank)
		game.channels = GameData.soundBank(2);
		world.context.audio = GameData.soundBank(1);
		game.scene = scene;
		game.match = new Match();
		game.match.owner = game;
		scene.game = game;
		scene.player = game;
		scene.keyRepeat = new KeyRepeat(game);
		world.session = game;
	}

	/**
	 * Gives the scene's parts (idle watch, item menu, info, scoring, list, results) the scene
	 * they belong to, and redraws the scene.
	 */
	public static void refreshScene(GameScene scene)
	{
		Base[] parts = { scene.idleWatcher, scene.itemMenu, scene.panel, scene.gauge, scene.menu2, scene.resultPanel };
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i] != null)
				parts[i].scene = scene;
		}
		scene.updatePainter();
	}

	/**
	 * Moves the play scene to state: 1 reload the game, 2 wait for the mode's asset, 3 play,
	 * 4 reopen the last dialog, 5 and 6 a dialog is shown, 7 a dialog is loading, 8 leaving.
	 */
	public static void setScreen(byte state, GameScene scene)
	{
		scene.state2 = state;
	}

	/**
	 * The scene's game is ready: play goes on (state 3), or the results stay while the game
	 * is over.
	 */
	public static void enterScene(GameScene scene)
	{
		if (scene.player != null && GameUtil.phaseOf(scene.player.phase) == 7)
			setScreen((byte) 7, scene);
		else
			setScreen((byte) 3, scene);
		// a game made again while the scene is shown (restart, 1 and 5) starts as a new one does
		// when the scene comes in (GameScene.onRefresh), and its pause opens once it runs
		if (scene.state == 6 && scene.player != null && GameUtil.phaseOf(scene.player.phase) == 0)
		{
			scene.done = true;
			updateState((byte) 1, false, scene.player);
		}
	}

	/**
	 * The countdown of the mode ran out before its waiting piece was placed: the piece is given
	 * up and the turn ends.
	 */
	public static void dropAttachment(GameSession game)
	{
		game.attachment = null;
		GameData.setState((byte) 10, false, game);
	}

	/**
	 * A panel can be hung in once its asset has loaded.
	 */
	public static boolean isReady(Stage panel)
	{
		return panel != null && panel.resource != null && Engine.isLoaded(panel.resource);
	}

	/**
	 * Closes the scene's top dialog panel: the one waiting over the shown one first, else the
	 * shown one.
	 */
	public static void closeDialog(GameScene scene)
	{
		Stage panel;
		if (scene.dialog2 != null)
		{
			panel = scene.dialog2;
			scene.dialog2 = null;
		}
		else
		{
			panel = scene.dialog3;
			scene.dialog3 = null;
		}
		if (panel != null)
		{
			panel.dispose();
			// no widget of the panel keeps the keys: they go to the play screen again
			app.game.clearFocus();
			// the panels wrote the scene's soft keys: with none left open they are play's again
			// (menu 6, pause -18, as GameScene.setup gives them)
			if (scene.dialog2 == null && scene.dialog3 == null)
			{
				setPanelAction(6, 6, scene.leftPanel);
				setPanelAction(4, -18, scene.rightPanel);
			}
		}
	}

	/**
	 * The scene's parts are hung into its tree once the tree is built: each attaches to the
	 * scene it was given.
	 */
	public static void initMenu(ItemMenu part)
	{
		part.onAttach(part.scene);
	}

	public static void initScoring(Scoring part)
	{
		part.onAttach(part.scene);
	}

	public static void initList(ListItem part)
	{
		part.onAttach(part.scene);
	}

	/**
	 * Shows object index of the screen's entry (a layer of the screen's tree).
	 */
	public static void attachLayer(int index, Record data)
	{
		Object layer = Context2.objectAt(data, index);
		if (layer instanceof Drawable2)
			((Drawable2) layer).setVisible(true);
	}

	/**
	 * Takes an actor out of the app's scheduler: it is no longer ticked.
	 */
	public static void detach(Actor actor)
	{
		app.game.scheduler.remove(actor);
	}

	// ---- keyframe channels (Animator) -----------------------------------------------------

	/** The values of two keyframes that Animator.animate blends (0..3 and 4..7). */
	public static int[] intBuffer = new int[8];

	/**
	 * A keyframe table for Animator (read by GameUtil.findSegment/decodeTable): [0] keys,
	 * [1] values a key, [2] 2 for whole shorts (1 for bytes), [3] mode, [4] 1 to blend between
	 * keys, [5] loop length (0 none), [6] the key found last (-1), then the keys' times, then
	 * the keys' values.
	 */
	public static short[] createShortArray(short keys, byte width, byte mode, byte values)
	{
		int data = keys * values;
		if (width < 2)
			data = (data + 1) / 2;
		short[] table = new short[7 + keys + data];
		table[0] = keys;
		table[1] = values;
		table[2] = width;
		table[3] = mode;
		table[6] = -1;
		return table;
	}

	/**
	 * Sets key index of a keyframe table: its time and its values.
	 */
	public static void setKeyFrame(int index, short time, int[] values, short[] table)
	{
		int keys = table[0];
		int count = table[1];
		int start = 7 + keys;
		table[7 + index] = time;
		for (int i = 0; i < count; i++)
		{
			if (table[2] == 2)
			{
				table[start + index * count + i] = (short) values[i];
			}
			else
			{
				int at = index * count + i;
				int word = start + (at >> 1);
				int shift = (~at & 1) << 3;
				table[word] = (short) (table[word] & ~(0xff << shift) | (values[i] & 0xff) << shift);
			}
		}
		table[6] = -1;
	}

	// ---- the mode select (GameScene2) -------------------------------------------------------

	/**
	 * The animators of the rows, three a row (its frame, its label and its colour box, in three
	 * blocks of count); each keeps its widget in place while the timeline runs.
	 */
	public static Animator[] rowAnimators(Player2 rows)
	{
		int count = rows.itemCount;
		Animator[] anims = new Animator[count * 3];
		for (int i = 0; i < count; i++)
		{
			anims[i] = rowAnimator(rows.frames == null ? null : rows.frames[i]);
			anims[i + count] = rowAnimator(rows.labels == null ? null : rows.labels[i]);
			anims[i + count * 2] = rowAnimator(rows.colorSets == null ? null : rows.colorSets[i]);
		}
		return anims;
	}

	private static Animator rowAnimator(Drawable2 widget)
	{
		Animator anim = new Animator();
		short[] keys = createShortArray((short) 1, (byte) 2, (byte) 0, (byte) 2);
		anim.steps = keys;
		if (widget != null)
		{
			Engine.attachAnimator(widget, anim.track, anim);
			Engine.setSteps(anim.frameCount, 1, anim);
			setKeyFrame(0, (short) 0, new int[] { widget.left, widget.top }, keys);
		}
		return anim;
	}

	/**
	 * Puts an animator on a screen's timeline from start to end (ms).
	 */
	public static void setAnimTiming(Animator anim, int start, int end, ItemList timeline)
	{
		if (anim == null || timeline == null)
			return;
		Motion motion = new Motion();
		motion.track = new Component[] { anim };
		motion.target = anim.listener;
		Engine.startMotion(motion, start, end - start, timeline);
	}

	/**
	 * The rows no longer follow a menu; they leave the tree.
	 */
	public static void unbind(Player2 rows)
	{
		attachToParent((Actor2) null, rows);
		rows.target = null;
	}

	/**
	 * The slide no longer follows a menu.
	 */
	public static void unbind(SlideController slide)
	{
		slide.sourceState = null;
	}

	/**
	 * The progress overlay leaves the tree and is no longer ticked.
	 */
	public static void discard(ProgressOverlay overlay)
	{
		attachToParent((Actor2) null, overlay);
		detach((Actor) overlay);
	}

	/**
	 * Gives a panel the rectangle (x, y, width, height).
	 */
	public static void applyBounds(short[] rect, Stage panel)
	{
		setBounds(rect[0], rect[1], rect[2], rect[3], panel);
	}

	public static short[] makeRect(short x, short y, short width, short height)
	{
		return new short[] { x, y, width, height };
	}

	/**
	 * A text bar takes the size of its text (unless its size is fixed) and is drawn again.
	 */
	public static void relayout(Gauge bar)
	{
		if (!bar.fixed && bar.graphic != null)
		{
			Font font = Engine.fontOf(bar.style);
			int count = length(bar.graphic.chars);
			bar.setSize((short) Engine.textWidth(bar.graphic.chars, 0, count, font), (short) Engine.lineHeight(font));
		}
		Engine.invalidate(bar);
	}

	/**
	 * Item index of a menu.
	 */
	public static SelectableItem getItem(int index, Menu3 menu)
	{
		return (SelectableItem) menu.items[index];
	}

	/**
	 * value brought into low .. high - 1 by adding or taking away range.
	 */
	public static int wrap(int value, int low, int high, int range)
	{
		while (value < low)
			value += range;
		while (value >= high)
			value -= range;
		return value;
	}

	/**
	 * The info box shows the selected entry in mode (5 open, 2 locked) from step on.
	 */
	public static void setSlotMode(byte mode, int step, SlotSprite slot)
	{
		slot.mode = mode;
		slot.step = step;
		slot.offset = 0;
		slot.activeId = slot.screen.menu.selected;
		if (slot.screen.layer != null)
			Engine.invalidate(slot.screen.layer);
	}

	/**
	 * The info box slides: it is offset away from step, forward (0) or back (1).
	 */
	public static void setSlotStep(int step, byte direction, int offset, SlotSprite slot)
	{
		slot.step = step;
		slot.direction = direction;
		slot.offset = offset;
		if (slot.screen.layer != null)
			Engine.invalidate(slot.screen.layer);
	}

	/**
	 * A timeline lets go of its clips.
	 */
	public static void releaseList(ItemList timeline)
	{
		timeline.items.removeAllElements();
		timeline.position = 0;
	}

	/**
	 * A timeline goes back to its start.
	 */
	public static void resetList(ItemList timeline)
	{
		timeline.position = 0;
		timeline.fraction = 0;
		timeline.broadcast(0, 0);
	}

	/**
	 * A colour box takes the colour (red, green, blue) and is drawn again when it changed.
	 */
	public static void copyTriple(short[] colour, Palette box)
	{
		if (box.colors[0] != colour[0] || box.colors[1] != colour[1] || box.colors[2] != colour[2])
		{
			box.colors[0] = colour[0];
			box.colors[1] = colour[1];
			box.colors[2] = colour[2];
			Engine.invalidate(box);
		}
	}

	// ---- shapes (ShapeRenderer) ------------------------------------------------------------

	/**
	 * Where a widget's top edge lies on the screen: its place added up through its parents.
	 */
	public static short getTop(Element element)
	{
		int y = 0;
		for (Widget2 w = (Widget2) element; w != null; w = w.parent)
		{
			if (w instanceof Widget)
				y += ((Widget) w).top;
		}
		return (short) y;
	}

	/**
	 * A filled shape: its area in colour, with lines lines lineWidth apart across it in black
	 * (none for -1).
	 */
	public static void paintRect(Level level, int colour, int lines, int lineWidth, ShapeRenderer shape)
	{
		javax.microedition.lcdui.Graphics g = level.graphics;
		int x = shape.fillLeft + level.offsetX;
		int y = shape.fillTop + level.offsetY;
		if (colour != -1)
		{
			g.setColor(colour);
			g.fillRect(x, y, shape.fillWidth, shape.fillHeight);
		}
		if (lines > 0 && lineWidth > 0)
		{
			g.setColor(0);
			for (int i = 1; i <= lines && i * lineWidth < shape.fillHeight; i++)
				g.drawLine(x, y + i * lineWidth, x + shape.fillWidth - 1, y + i * lineWidth);
		}
	}

	/**
	 * An outlined shape: count nested edges of its area in colour, each width thick (1 for -1).
	 */
	public static void paintBorder(Level level, int colour, int count, int width, ShapeRenderer shape)
	{
		if (colour == -1)
			return;
		javax.microedition.lcdui.Graphics g = level.graphics;
		g.setColor(colour);
		int thickness = (count > 0 ? count : 1) * (width > 0 ? width : 1);
		int x = shape.fillLeft + level.offsetX;
		int y = shape.fillTop + level.offsetY;
		for (int i = 0; i < thickness; i++)
			g.drawRect(x + i, y + i, shape.fillWidth - 1 - 2 * i, shape.fillHeight - 1 - 2 * i);
	}

	/**
	 * The width of frame frame of a font's sheet.
	 */
	public static int measureWidth(int frame, Buffer2 font)
	{
		if (font == null || font.frames == null || frame < 0 || frame * 8 + 6 >= font.frames.length)
			return 0;
		return font.frames[frame * 8 + 6];
	}

	/**
	 * value in digits figures (leading zeros), as text.
	 */
	public static Text formatNumber(int value, byte digits)
	{
		Text text = new Text();
		Engine.appendNumber(text, value, digits);
		return text;
	}

	// ---- sound (SoundListener) --------------------------------------------------------------

	/** The number of sound-effect players the sound listener keeps. */
	public static int effectPlayers = 8;

	/**
	 * Stops a player that came to its end, so it can start again from the beginning.
	 */
	public static void stopSlot(AudioPlayer audio)
	{
		if (audio.player == null)
			return;
		try
		{
			audio.player.stop();
			audio.player.setMediaTime(0);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Lets go of the sound lock (Engine.enterLock) once for each time it was taken.
	 */
	public static void leaveLock()
	{
		synchronized (Engine.soundLock)
		{
			if (Engine.soundLockOwner == Thread.currentThread() && --Engine.soundLockDepth == 0)
			{
				Engine.soundLockOwner = null;
				Engine.soundLock.notifyAll();
			}
		}
	}

	// ---- family A's other names for the work above (kept as the callers name them) ----------

	/** The rows show (or, hidden, stop taking keys): Engine.setActive. */
	public static void setVisibleRow(boolean visible, Player2 rows)
	{
		Engine.setActive(visible, rows);
	}

	/** Focus back on the widget that had it: setFocus. */
	public static void restoreFocus(Drawable2 focused, GameMain app)
	{
		setFocus(focused, app);
	}

	/** A widget moves under parent (null: out of its parent): attachToParent. */
	public static void setParent(Actor2 parent, Element child)
	{
		attachToParent(parent, (Drawable2) child);
	}

	/** Lets an asset go: clearLine. */
	public static void unload(Asset asset)
	{
		clearLine(asset);
	}

	/** A soft key's label and command: Context2.setSoftKey. */
	public static void setKey(int icon, int command, Panel2 key)
	{
		Context2.setSoftKey(icon, command, key);
	}

	/** A text bar moves under parent: attachToParent. */
	public static void addGauge(Actor2 parent, Gauge bar)
	{
		attachToParent(parent, bar);
	}

	/** Object index of an entry as a widget container: getActor. */
	public static Actor2 readNode(Record reader, int index)
	{
		return getActor(reader, index);
	}

	/** Object index of an entry as a timeline: getItem. */
	public static ItemList readList(Record reader, int index)
	{
		return (ItemList) getItem(index, reader);
	}

	/** Object index of an entry: getItem. */
	public static Object readEntry(int index, Record reader)
	{
		return getItem(index, reader);
	}

	// ---- the play scene's names for the play rules (GameScene) ------------------------------

	/** A play action on the game of the key repeat: GameUtil.handleAction. */
	public static boolean dispatchTetrisAction(byte action, boolean fast, KeyRepeat keys)
	{
		return GameUtil.handleAction(action, fast, keys);
	}

	/** The game's play phase: GameUtil.phaseOf. */
	public static byte phaseOf(PlayPhase phase)
	{
		return GameUtil.phaseOf(phase);
	}

	/** Moves and turns are taken (phases 4 and 5): GameUtil.isMoveAllowed. */
	public static boolean isMoveAllowed(GameSession game)
	{
		return GameUtil.isMoveAllowed(game);
	}

	/** The rising mode steps only while pieces move: GameUtil.isMoveAllowed. */
	public static boolean canAdvance(GameSession game)
	{
		return GameUtil.isMoveAllowed(game);
	}

	/** One row rises from the bottom: GameData.raiseRows. */
	public static void raiseRow(GameSession game)
	{
		GameData.raiseRows(1, game);
	}

	/** A block's sprite goes where its cell is: GameData.placeBlockSprite. */
	public static void syncCellPosition(Block block)
	{
		GameData.placeBlockSprite(block);
	}

	/** Enters a play phase: GameData.setState. */
	public static void updateState(byte state, boolean keepTimer, GameSession game)
	{
		GameData.setState(state, keepTimer, game);
	}

	/** Keys held before a dialog no longer act: GameUtil.resetInput. */
	public static void clearInput(GameSession game)
	{
		GameUtil.resetInput(game);
	}

	public static void resetUnit(GameSession game)
	{
		GameUtil.resetInput(game);
	}

	/** Sound id of the game plays: GameData.startSound. */
	public static void startChannel(byte id, byte loops, boolean restart, int volume, SoundBank sounds)
	{
		GameData.startSound(id, loops, restart, volume, sounds);
	}

	public static void stopChannel(byte id, SoundBank sounds)
	{
		GameData.stopSound(id, sounds);
	}

	/** Sound id plays again once: GameData.playCue. */
	public static void resumeChannel(byte id, SoundBank sounds)
	{
		GameData.playCue(id, sounds);
	}

	/** A widget moves under parent: attachToParent. */
	public static void attachPiece(Actor2 parent, Drawable2 child)
	{
		attachToParent(parent, child);
	}

	/** A soft key's label and command: Context2.setSoftKey. */
	public static void setPanelAction(int icon, int command, Panel2 key)
	{
		Context2.setSoftKey(icon, command, key);
	}

	/** A dialog panel can hang in once loaded: isReady. */
	public static boolean isRemovableSlot(Stage panel)
	{
		return isReady(panel);
	}

	/** The background task stops: TimerTask.cancel. */
	public static void stopTask(java.util.TimerTask task)
	{
		task.cancel();
	}

	/** The play scene's cell grid lets go of its cells. */
	public static void releaseCursor(CellGrid grid)
	{
		for (int row = 0; row < grid.cells.length; row++)
		{
			for (int col = 0; col < grid.cells[row].length; col++)
				grid.cells[row][col] = null;
		}
	}

	// ---- family A's panels' names for the readers and widget helpers ------------------------

	/** Object index of an entry as a widget container: getActor. */
	public static Actor2 readField(Record reader, int index)
	{
		return getActor(reader, index);
	}

	public static Actor2 readActor(Record reader, int index)
	{
		return getActor(reader, index);
	}

	public static Actor2 findActor(Record reader, int index)
	{
		return getActor(reader, index);
	}

	/** Object index of an entry as a keyframe channel. */
	public static Animator readAnimator(Record reader, int index)
	{
		return (Animator) getItem(index, reader);
	}

	/** Object index of an entry as text: readText. */
	public static Text getText(Record reader, int index)
	{
		return readText(reader, index);
	}

	/** A soft key's label and command: Context2.setSoftKey. */
	public static void fillStrip(int icon, int command, Panel2 key)
	{
		Context2.setSoftKey(icon, command, key);
	}

	public static void shiftPanel(int icon, int command, Panel2 key)
	{
		Context2.setSoftKey(icon, command, key);
	}

	public static void setAnimation(int icon, int command, Panel2 key)
	{
		Context2.setSoftKey(icon, command, key);
	}

	/** A shape is drawn again: Engine.invalidate. */
	public static void refresh(ShapeRenderer shape)
	{
		Engine.invalidate(shape);
	}

	/** The awards: Engine.achievements. */
	public static Achievements getAchievements()
	{
		return Engine.achievements();
	}

	/** Key index of a keyframe table: setKeyFrame. */
	public static void packSamples(int index, short time, int[] values, short[] table)
	{
		setKeyFrame(index, time, values, table);
	}

	/** A text appended: Engine.appendText. */
	public static void appendText(String value, Text text)
	{
		Engine.appendText(value, text);
	}

	/** A text bar moves under the overlay: attachToParent. */
	public static void addLabel(ProgressOverlay overlay, Gauge bar)
	{
		attachToParent(overlay, bar);
	}

	/** Metric index of a font: Engine.getMetric. */
	public static int valueAt(int index, Buffer2 font)
	{
		return Engine.getMetric(index, font);
	}

	/** Keyframe index of a table, brought into its key count: GameData.entryIndex. */
	public static int clampIndex(int index, short[] table)
	{
		return GameData.entryIndex(index, table);
	}

}