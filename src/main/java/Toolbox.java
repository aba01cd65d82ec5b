public class Toolbox {
	/**
	 * The entry reader of a resource.
	 */
	public static Record loadReader(int id)
	{
		return Engine.loadReader(id);
	}

	/**
	 * Object index of an entry as a frame shape (a ShapeRenderer's frames).
	 */
	public static Buffer2 loadShape(Record reader, int index)
	{
		return (Buffer2) GameUtil.getObject(index, reader);
	}

	/**
	 * Binds a clip to a widget: each channel sets its value on the widget.
	 */
	public static void applyMotion(Drawable2 widget, Component[] track, Motion motion)
	{
		motion.target = widget;
		if (track == null)
			return;
		for (int i = 0; i < track.length; i++)
		{
			if (track[i] != null)
				track[i].listener = widget;
		}
	}

	public static Drawable2 childAt(int index, Actor2 parent)
	{
		return Engine.getChild(index, parent);
	}

	public static Drawable2 childAt(int index, Menu3 menu)
	{
		return menu.items[index];
	}

	public static void setVisible(boolean visible, Drawable2 widget)
	{
		Engine.setVisible(visible, widget);
	}

	public static void setPosition(short x, short y, Drawable2 widget)
	{
		widget.setPosition(x, y);
	}

	public static void setText(Text text, Field field)
	{
		Engine.setText(text, field);
	}

	/**
	 * The best results of the modes (and the level picked last).
	 */
	public static InputState progress()
	{
		return Engine.getState();
	}

	public static void selectIndex(int index, boolean focus, boolean mark, boolean scroll, Menu3 menu)
	{
		Engine.selectItem(index, focus, mark, scroll, menu);
	}

	/**
	 * Reads count shorts.
	 */
	public static short[] readShorts(short count, Record reader)
	{
		short[] values = new short[count];
		for (int i = 0; i < count; i++)
			values[i] = GameData.readShort(reader.input);
		return values;
	}

	/**
	 * Hangs a panel (loaded) under the screen's tree; it fades in through slot 1.
	 */
	public static void attachPanel(Actor2 parent, Stage panel)
	{
		GameUtils.attach(parent, panel);
		// the panel covers its container and its tree hangs in it (Stage.layout fits the tree to
		// the panel)
		GameUtils.fitToParent(panel, parent);
		// the panel's colour box is its backdrop, under its tree (dispose takes it off); the
		// screen's soft-key bar stays over the panel
		if (panel.overlay != null && panel.overlay.parent == null)
		{
			GameUtils.attach(panel, panel.overlay);
			GameUtils.fitToParent(panel.overlay, panel);
		}
		Panel2 softkey = panel.host != null ? panel.host.leftSoftkey : null;
		if (softkey != null && softkey.view != null && softkey.view.parent instanceof Drawable2 && softkey.view.parent.parent == parent)
			GameUtils.attach(parent, (Drawable2) softkey.view.parent);
		if (panel.root != null && panel.root.parent != panel)
			GameUtils.attach(panel, panel.root);
		Engine.host.game.scheduler.add(panel);
		panel.state = 1;
		GameUtils.showDialog((byte) 1, (byte) 1, false, 100, ((GameMain) Engine.host.game).world.dialog);
	}

	/**
	 * Lets a panel go: it fades out through slot 1 and then leaves the tree (Stage.tick).
	 */
	public static void hidePanel(Stage panel)
	{
		if (panel == null)
			return;
		panel.state = 3;
		GameUtils.showDialog((byte) 1, (byte) 1, false, 100, ((GameMain) Engine.host.game).world.dialog);
		// the screen under it takes the focus back (its refresh puts it where it belongs)
		if (panel.host != null)
			panel.host.updatePainter();
	}

	/**
	 * Starts scrolling a multiline field that is taller than its box: its lines move up one at a
	 * time.
	 */
	public static void startScroll(Field field)
	{
		field.looping = true;
		Engine.host.game.scheduler.add(field);
	}

	public static void stopScroll(Field field)
	{
		field.looping = false;
		Engine.host.game.scheduler.remove(field);
	}

	public static boolean isUnlocked(int bit, int mask)
	{
		return (mask & 1 << bit) != 0;
	}

	/**
	 * The screen's music: track key plays on the music channel at the options' volume (none at
	 * volume 0), in place of the one before (GameData.playTrack).
	 */
	public static void refreshSlot(int key, Input input)
	{
		GameUtils.applyVolume(input.volume);
		GameData.playTrack(key);
	}

	public static Asset loadResource(int id)
	{
		return Engine.loadAsset(id);
	}

	public static Field findField(Record reader, int index)
	{
		return Engine.getField(reader, index);
	}

	/**
	 * Where a tiling starts: offset brought into low .. low + period - 1 (a period of 0 leaves it).
	 */
	public static short wrap(short offset, short period, short low)
	{
		if (period <= 0)
			return offset;
		int value = (offset - low) % period;
		if (value < 0)
			value += period;
		return (short) (low + value);
	}

	/**
	 * Shows tip index (string index of the text pack of slot 87) in the tips screen's text box,
	 * object 2 of its entry; -1 shows none.
	 */
	public static void showMessage(int index, TutorialScreen screen)
	{
		if (index < 0)
			return;
		Object box = Context2.objectAt(screen.screenData, 2);
		if (box instanceof Field)
			Engine.setText(Engine.getRecord(index, -2144468905), (Field) box);
	}

	/**
	 * Puts a widget with its middle at (x, y).
	 */
	public static void place(short x, short y, Actor2 widget)
	{
		Engine.setPosition((short) (x - widget.width / 2), (short) (y - widget.height / 2), widget);
	}

	/** The clip's left and top: Engine.getClipX/getClipY. */
	public static short getClipLeft(Level level)
	{
		return Engine.getClipX(level);
	}

	public static short getClipTop(Level level)
	{
		return Engine.getClipY(level);
	}

}