import javax.microedition.lcdui.Image;
/**
 * Static helpers that family C calls under this name.
 */
public final class Utils
{
	/**
	 * Child index of a widget (TimedEntity); -1 takes the last child. Null when there is none.
	 */
	public static Widget2 lookup(int index, Widget parent) {
		int count = parent.childCount();
		if (index == -1) {
			index = count - 1;
		}
		if (index < 0 || index >= count) {
			return null;
		}
		return parent.childAt(index);
	}


	// ---- family B's and C's piece queues (ItemQueue, ByteQueue) ----

	/** A fixed piece of an ItemQueue outside mode 2: type 0 (I) or 3. */
	public static Tetromino makeEntity(byte type, ItemQueue queue)
	{
		return new Tetromino(queue.context, type);
	}

	/** Starts a ByteQueue's bag afresh: shuffled, nothing dealt yet. */
	public static void resetQueue(ByteQueue queue)
	{
		GameUtil.shuffleBag(queue);
		queue.head = 0;
	}

    // ---- family C's layout helpers ----

    /** Object index of a layout entry as a widget. */
    public static Widget2 childAt(int index, Record layout) {
        return (Widget2) GameUtil.getObject(index, layout);
    }

    /** The bar that is object index of a layout entry. */
    public static Drawable childBar(Record layout, int index) {
        return (Drawable) GameUtil.getObject(index, layout);
    }

    public static Drawable childElement(Record layout, int index) {
        return (Drawable) GameUtil.getObject(index, layout);
    }

    public static TextField childField(Record layout, int index) {
        return (TextField) GameUtil.getObject(index, layout);
    }

    /** A results timer that is done stops being advanced. */
    public static void finish(TimerState timer) {
        GameData.unregister(timer.menu);
    }

    /** True on devices with number keys (not a touch-only screen). */
    public static boolean hasKeypad() {
        return GameData.canvas == null || !GameData.canvas.hasPointerEvents();
    }

    /** True while the app's scheduler advances it. */
    public static boolean isRunning(Updatable watch) {
        return Engine.host.game.scheduler.items.contains(watch);
    }

    /** Row index of a list: the child at index of its content. */
    public static Widget2 itemAt(int index, ListView list) {
        return GameUtil.itemAt(index, list);
    }

    /**
     * The lines a field's text takes: a new line at each line feed, and where the next glyph would
     * pass the field's width.
     */
    public static int lineCount(TextField field) {
        if (field.text == null) {
            return 0;
        }
        short[] chars = field.text.chars;
        int length = GameData.textLength(chars);
        if (length == 0) {
            return 0;
        }
        int lines = 1;
        int lineWidth = 0;
        for (int i = 0; i < length; i++) {
            if (chars[i] == 10) {
                lines++;
                lineWidth = 0;
                continue;
            }
            if (field.style == null || field.style.sprite == null || field.width <= 0) {
                continue;
            }
            int advance = GameUtil.getCharAdvance(field.style.sprite, chars[i], false, false, false, field.style.font);
            if (lineWidth > 0 && lineWidth + advance > field.width) {
                lines++;
                lineWidth = 0;
            }
            lineWidth += advance;
        }
        return lines;
    }

    /** A list gives up its rows and leaves its parent. */
    public static void release(ListView list) {
        if (list.content instanceof Widget) {
            Widget rows = (Widget) list.content;
            while (rows.childCount() > 0) {
                rows.remove(rows.childAt(rows.childCount() - 1));
            }
        }
        if (list.parent instanceof Widget) {
            ((Widget) list.parent).remove(list);
        }
        list.source = null;
    }

    /**
     * Selects row index of a list; with focus the row takes the focus, with scroll the list
     * scrolls to it.
     */
    public static void select(int index, boolean focus, boolean mark, boolean scroll, ListView list) {
        Widget2 row = GameUtil.itemAt(index, list);
        Engine.select(index, row, list);
        if (focus && row instanceof Widget) {
            ((Widget) row).reset();
        }
        if (scroll) {
            Game.scrollTo(list, index);
        }
    }

    /** A soft key shows icon and sends command. */
    public static void setSoftKey(int icon, int command, Drawable key) {
        if (key instanceof Control) {
            ((Control) key).state = icon;
            ((Control) key).id = new Integer(command);
        }
        if (key != null) {
            key.refresh();
        }
    }

    public static void setVisible(boolean visible, Widget2 widget) {
        GameUtil.setVisible(visible, widget);
    }

    /** Utils.pause is Engine.suspend under the name GameView calls. */
    public static void pause(tetrisrevolution app) {
        Engine.suspend(app);
    }


    /**
     * Makes an image resource's picture from its PNG bytes (source): a format other than 0 is an
     * indexed PNG whose palette chunk is replaced by palette first (GameUtil.buildPaletteImage).
     * Without PNG bytes, or when they cannot be read, the image is a blank one of its size.
     */
    public static void decode(byte format, byte[] palette, ResourceReader resource) {
        Picture picture = new Picture();
        try {
            if (resource.source != null && format != 0 && palette != null) {
                GameUtil.buildPaletteImage(resource.source, palette, picture);
            } else if (resource.source != null) {
                picture.image = Image.createImage(resource.source, 0, resource.source.length);
            }
        } catch (Exception e) {
            picture.image = null;
        }
        if (picture.image == null) {
            picture.image = Image.createImage(resource.width > 0 ? resource.width : 1, resource.height > 0 ? resource.height : 1);
        }
        resource.image = picture.image;
    }

    // ---- family C's names for GameUtil's text, archive and colour helpers ----

    public static void setChars(short[] source, int offset, int length, ShortText target) {
        GameUtil.setChars(source, offset, length, target);
    }

    public static int formatNumber(short[] buffer, int value) {
        return GameUtil.formatInt(buffer, value);
    }

    /** The string's characters, 0-terminated. */
    public static short[] encode(String string) {
        return GameUtil.fromString(string).chars;
    }

    public static void open(int index, BufferedStreamReader reader) {
        GameUtil.openStreamAt(index, reader);
    }

    public static void seek(int position, BufferedStreamReader reader) {
        GameUtil.seekStream(position, reader);
    }

    public static void setColors(short[] color, ColorSprite sprite) {
        GameUtil.setColorIfChanged(color, sprite);
    }

	/** Index of the row of the list whose id is code, -1 when there is none. */
	public static int offsetIndex(ListView list, int code) {
		for (int i = 0; Util.itemAt(i, list) != null; i++) {
			if (Util.itemAt(i, list).id == code) {
				return i;
			}
		}
		return -1;
	}

	/** Clears the mark of the level list: no row stays selected. */
	public static void closeItems(ItemScreen screen) {
		if (screen.board != null) {
			screen.board.selected = -1;
			Platform.markDirty(screen.board);
		}
	}

	// ---- family B's save sections on an Entity stream ----

	/** Writes one byte to the section stream. */
	public static void writeByte(byte value, Entity stream) {
		stream.writeByte(value);
	}

	/** Writes count flags, one byte each (1 set). */
	public static void writeFlags(boolean[] flags, int count, Entity stream) {
		for (int i = 0; i < count; i++) {
			stream.writeByte(flags[i] ? (byte) 1 : (byte) 0);
		}
	}

	/** Clears the award set's marks of levels raised below the top tier. */
	public static void checkLevels(AchievementSet set) {
		for (int i = 0; i < set.reached.length; i++) {
			set.reached[i] = false;
		}
	}

	/** Clears the award set's marks of levels that reached the top tier. */
	public static void checkRewards(AchievementSet set) {
		for (int i = 0; i < set.newLevels.length; i++) {
			set.newLevels[i] = false;
		}
	}

	/** Family B's best results of the 12 modes (made on first use). */
	public static ScoreTable scores() {
		GameState world = ((GameMain) Engine.host.game).world;
		if (world.scoreTable == null) {
			world.scoreTable = new ScoreTable();
		}
		return world.scoreTable;
	}

	/** The widget object index of a loaded entry. */
	public static Widget childAt(Record entry, int index) {
		return (Widget) GameUtil.getObject(index, entry);
	}

	/** The text box object index of a loaded entry (a frame renderer holding the text). */
	public static FrameRenderer panelAt(Record entry, int index) {
		return (FrameRenderer) GameUtil.getObject(index, entry);
	}

	/** The asset of a panel's entry, asked for. */
	public static Asset loadLayout(int id) {
		return Engine.loadAsset(id);
	}

	/** Lays the renderer and its children out again and repaints it. */
	public static void relayout(FrameRenderer renderer) {
		renderer.layout();
		for (int i = 0; i < renderer.childCount(); i++) {
			renderer.childAt(i).layout();
		}
		Platform.markDirty(renderer);
	}

	/** The short array object index of a loaded entry (a keyframe table). */
	public static short[] shortsAt(Record entry, int index) {
		return (short[]) GameUtil.getObject(index, entry);
	}

	/** Takes the HUD off the screen: it leaves its parent and stops being ticked. */
	public static void closeScene(BattleScene scene) {
		scene.hasTarget = false;
		Util.setParent((Widget) null, scene);
		Engine.host.screen.scheduler.remove(scene);
	}

	/** Puts the effect on the stopwatch from start for length ms. */
	public static void schedule(FrameEffect effect, int start, int length, Stopwatch watch) {
		watch.schedule(effect, start, length);
	}

	/**
	 * Keeps the stopwatch running in the list: true when it was running already (its time
	 * counts), false when it is only now put in.
	 */
	public static boolean advance(Stopwatch watch, ActorList list) {
		if (list.items.contains(watch)) {
			return true;
		}
		list.add(watch);
		return false;
	}

	/** Util.setBounds under the HUD's name. */
	public static void setBounds(short x, short y, short width, short height, Widget2 widget) {
		Util.setBounds(x, y, width, height, widget);
	}

}
