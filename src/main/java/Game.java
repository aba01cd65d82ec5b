public class Game {
    /**
     * Loads a mode state's start values: values holds kind, target, fall interval, the goal time
     * (targets[0]) and the pending count, in that order; a shorter array leaves the rest.
     */
    public static void loadActor(int[] values, ActorState actor) {
        if (values == null) {
            return;
        }
        if (values.length > 0) {
            actor.kind = (byte) values[0];
        }
        if (values.length > 1) {
            actor.target = values[1];
        }
        if (values.length > 2) {
            actor.interval = values[2];
        }
        if (values.length > 3) {
            actor.targets[0] = values[3];
        }
        if (values.length > 4) {
            actor.pending = values[4];
        }
    }

    // ---- family C's piece queue (ByteQueue) ----

    /**
     * The next piece of a ByteQueue: the next slot of its seven-bag (buffer, 0-6, shuffled
     * again once used up), as piece types 1-7 on the mode state's grid.
     */
    public static ChunkDecoder nextStep(ByteQueue queue) {
        int slot = queue.head % 7;
        if (slot == 0 && queue.head > 0) {
            GameUtil.shuffleBag(queue);
        }
        queue.head++;
        return new ChunkDecoder(queue.actor.grid, queue.buffer[slot] + 1);
    }

    /** A fixed piece of a ByteQueue outside mode 2. */
    public static ChunkDecoder makeStep(byte type, ByteQueue queue) {
        return new ChunkDecoder(queue.actor.grid, type);
    }

    /** The app holder under family C's name. */
    public static AppHolder appHolder = Engine.host;
    /** The MIDlet under family C's name (MAP "Shared state"); set where the start makes the MIDlet. */
    public static tetrisrevolution main;
    /** The render surface under family C's name (MAP "Shared state"); set where the start makes it. */
    public static BitmapCanvas display;

    // ---- family C's screen helpers ----

    /** The list that is object index of a layout entry. */
    public static ListView findList(Record layout, int index) {
        return (ListView) GameUtil.getObject(index, layout);
    }

    /** The position in a list of the row whose key is key, or -1. */
    public static int indexOfKey(ListView list, int key) {
        if (!(list.content instanceof Widget)) {
            return -1;
        }
        Widget rows = (Widget) list.content;
        for (int i = 0; i < rows.childCount(); i++) {
            Widget2 row = rows.childAt(i);
            if (row instanceof Control && ((Control) row).id instanceof Integer && ((Integer) ((Control) row).id).intValue() == key) {
                return i;
            }
        }
        return -1;
    }

    /** A level list keeps its chosen row in the profile when it closes. */
    public static void saveListState(LevelScreen screen) {
        if (screen.list != null) {
            ((GameMain) appHolder.value).world.config.levelId = screen.list.selected;
        }
    }

    /** The mode list keeps its chosen row in the profile when it closes. */
    public static void saveListState(MenuLevel screen) {
        if (screen.list != null) {
            ((GameMain) appHolder.value).world.config.mode = screen.list.selected;
        }
    }

    /** Scrolls a list to row: its content moves up by the rows above it. */
    public static void scrollTo(Scrollable view, int row) {
        view.scrollY = 0;
        if (view.content != null) {
            view.content.y = 0;
        }
        int step = row;
        if (view.content instanceof Widget && row > 0 && row < ((Widget) view.content).childCount()) {
            step = ((Widget) view.content).childAt(row).y;
        }
        view.scrollBy(step);
    }

    public static void setEnabled(boolean enabled, Widget2 item) {
        Engine.setEnabled(enabled, item);
    }

    /** The soft keys of a screen show their commands again. */
    public static void updateHints(KeyScreen screen) {
        if (screen.leftKey != null) {
            screen.leftKey.refresh();
        }
        if (screen.rightKey != null) {
            screen.rightKey.refresh();
        }
    }

    /** The widget goes under parent (Game.initFrom(parent, child) of SlotManager). */
    public static void initFrom(Sprite parent, Element child) {
        Widget2 widget = (Widget2) child;
        if (widget.parent instanceof Widget) {
            ((Widget) widget.parent).remove(widget);
        }
        parent.add(widget);
    }

    public static void setBounds(short x, short y, short width, short height, SlotManager widget) {
        widget.x = x;
        widget.y = y;
        widget.setSize(width, height);
    }

    public static void setPosition(short x, short y, Element element) {
        GameData.setPosition(x, y, (Widget2) element);
    }

    /** The widget is no longer shown. */
    public static void hide(SlotManager widget) {
        GameUtil.setVisible(false, widget);
    }

    // ---- family C's names for members that hold the work (aliases) ----

    /** The asset of a screen's layout (Engine.loadAsset). */
    public static Asset loadLayout(int id) {
        return Engine.loadAsset(id);
    }

    /** Whether the screen is of type (Util.hasType; 16 a play screen). */
    public static boolean dispatch(int type, Context2 screen) {
        return Util.hasType(type, screen);
    }

    /** Binds key id to value on the app (GameUtils.bindKey). */
    public static void bind(int id, int value, Ctx app) {
        GameUtils.bindKey(id, value, app);
    }

    /** Stops advancing it (GameData.unregister). */
    public static void stop(Updatable object) {
        GameData.unregister(object);
    }

    // ---- family C's drawing helpers behind ColorSprite ----

    /**
     * Fills (or, without fill, outlines) the rectangle in the colour red, green, blue, at the
     * level's origin.
     */
    public static void fillRect(short x, short y, short width, short height, boolean fill, short red, short green, short blue, Level level) {
        javax.microedition.lcdui.Graphics g = level.graphics;
        g.setColor(red << 16 | green << 8 | blue);
        if (fill) {
            g.fillRect(x + level.offsetX, y + level.offsetY, width, height);
        } else {
            g.drawRect(x + level.offsetX, y + level.offsetY, width - 1, height - 1);
        }
    }

    /** Puts the colour box under parent; a null parent leaves it on its own. */
    public static void initFrom(Sprite parent, ColorSprite sprite) {
        if (parent != null) {
            parent.add(sprite);
        }
    }

    // ---- family C's text and archive helpers under Game's names ----

    /** A text of the one character c. */
    public static ShortText charText(short c) {
        return new ShortText(new short[] { c, 0 });
    }

    public static ShortText append(short[] chars, ShortText text) {
        return GameData.append(chars, text);
    }

    /** target takes a copy of source's characters. */
    public static void copy(ShortText source, ShortText target) {
        GameUtil.setChars(source.chars, 0, GameData.textLength(source.chars), target);
    }

    public static boolean textEquals(ShortText first, ShortText second) {
        return GameData.textEquals(first, second);
    }

    /**
     * Reads a big-endian int straight from the open block file, as the archive header is read; the
     * caller moves blockOffset past it. A short read leaves the missing bytes 0.
     */
    public static int readInt(BufferedStreamReader reader) {
        return readInt(reader.tempBuffer, reader.input);
    }

    /** The same on any open stream, with bytes (4 or more) as the buffer (Logic.readInt too). */
    public static int readInt(byte[] bytes, java.io.InputStream input) {
        bytes[0] = bytes[1] = bytes[2] = bytes[3] = 0;
        try {
            int done = 0;
            while (done < 4) {
                int n = input.read(bytes, done, 4 - done);
                if (n < 0) {
                    break;
                }
                done += n;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | bytes[3] & 0xff;
    }

    public static void setSize(short width, short height, Sprite sprite) {
        GameData.setSize(width, height, sprite);
    }

    /** True when the listener is in the list already. */
    public static boolean contains(Updatable listener, EventList list) {
        return list.listeners.contains(listener);
    }

	// ---- family B's root entity and its text ----

	/** The root entity that Entity's code queues its entities on. */
	public static Entity root;

	public static Entity current() {
		if (root == null) {
			root = new Entity();
		}
		return root;
	}

	/** What a source entity resolves to once prepared. */
	public static Entity resolve(Entity source) {
		return source.target;
	}

	/** String id of the app's text pack (slot 87). */
	public static Text getText(byte id) {
		ShortText text = GameUtil.makeText(id, -2144468905);
		return text != null ? new Text(text.chars) : new Text();
	}

	/** The characters before the first 0. */
	public static int textLength(short[] chars) {
		return Token.length(chars);
	}

	/** count characters of the text from start, as a String. */
	public static String substring(Text text, int start, int count) {
		return new String(GameUtils.toChars(text.chars, start, count));
	}

	/** The x offset of a line of width lineWidth in a box (TetrisHelper.alignOffset). */
	public static short alignOffset(byte align, short boxWidth, short lineWidth) {
		return TetrisHelper.alignOffset(align, boxWidth, lineWidth);
	}

}