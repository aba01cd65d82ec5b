/**
 * Scrolls three layers toward the selected row of mapLayer, easing out the remaining offset over
 * time while the player's order is active or the game mode matches.
 */
public final class CameraTracker extends Widget
{
	public final void tick(int tick, int delta)
	{
		super.tick(tick, delta);
		if (Engine.hasFlag((byte) 2, ((GameMain) Engine.host.screen).world.flags))
			Engine.invalidate(this);
		boolean flag = false;
		int k = mapLayer.visibleRows;
		Widget2 item = Util.itemAt(mapLayer.selected, mapLayer);
		// A change in the selected row's top adds that displacement to offset; the layers then
		// scroll it away over later ticks.
		if (item.y != lastTarget)
		{
			short s = item.height;
			int l = item.y - lastTarget;
			int distance = l;
			if (l < 0)
				distance = -l;
			// Jumps longer than one row, or lists showing fewer than 3 rows, are snapped to whole
			// rows using the last key direction; direction 0 keeps the raw distance.
			if (distance > s || k < 3)
			{
				// round the distance to whole rows, depending on the last scroll direction
				int rows = l / s;
				if (l > 0)
				{
					if (direction == 1)
						l = s * rows;
					else
						if (direction == -1)
							l = s * (rows - k);
				}
				else
				if (direction == 1)
					l = s * (k + rows);
				else
					if (direction == -1)
						l = s * rows;

			}
			offset += l;
			lastTarget = item.y;
			flag = true;
		}
		// Restart the easing clock on a new target or a requested recenter so elapsed counts from
		// here.
		if (flag || needsRecenter)
		{
			lastTick = tick;
			if (needsRecenter)
				needsRecenter = false;
		}
		boolean flag1 = false;
		if (((GameMain) Engine.host.screen).world.screens.current.resource != null)
			flag1 = Engine.isLoaded(((GameMain) Engine.host.screen).world.screens.current.resource);
		if (offset != 0 && (flag1 || Engine.hasFlag((byte) 2, ((GameMain) Engine.host.screen).world.flags)))
		{
			int step = -offset;
			int elapsed = tick - lastTick;
			// Magnitude of the remaining offset; at 2 or less the step is a single unit toward
			// zero so the offset always reaches 0.
			short s1 = offset >= 0 ? offset : (short) -offset;
			if (s1 > 2)
			{
				// Outside this range elapsed * step could overflow int, so the raw step is kept.
				// Example: offset 300, 150 ticks elapsed gives step -300*150/750 = -60.
				if (step > -10000 && step < 10000)
					step = elapsed * step / 750;
			} else
			{
				int absStep = step;
				if (step < 0)
					absStep = -step;
				step /= absStep;
			}
			GameUtils.scrollBy((short) 0, (short) step, viewport);
			GameUtils.scrollBy((short) 0, (short) step, backdrop);
			GameUtils.scrollBy((short) 0, (short) step, overlay);
			offset += step;
		} else
		{
			lastTarget = Util.itemAt(mapLayer.selected, mapLayer).y;
			direction = 0;
		}
	}

	public CameraTracker()
	{
		this(true);
	}

	public CameraTracker(boolean flag)
	{
		trackers = null;
		startIndex = -1;
		focusIndex = -1;
		lockedIndex = -1;
		direction = 0;
		lastTarget = 0;
		offset = 0;
		followPlayer = flag;
		hasTarget = true;
	}

	/**
	 * Events -120 and -119 record the scroll direction used for row snapping: j 1 means -1, j 2
	 * means 1.
	 */
	public final boolean onKey(Widget2 component, int i, int j)
	{
		if (i == -120 || i == -119)
			if (j == 1)
				direction = -1;
			else
			if (j == 2)
				direction = 1;
		return super.onKey(component, i, j);
	}

	public final boolean onTouch(Widget2 component, int i, int j)
	{
		Widget2 row = Util.itemAt(mapLayer.selected, mapLayer);
		return row.onTouch(row, i, j);
	}

	public Label cursorTile;
	public boolean followPlayer;
	public int anchor;
	public int focusIndex;
	public FrameEffect trackers[];
	public int startIndex;
	public int lockedIndex;
	public Label tiles[] = null;
	public Label sprites[] = null;
	public Icon effects[] = null;
	public ScrollLayer backdrop;
	public ScrollLayer viewport;
	public ScrollLayer overlay;
	public ListView mapLayer;
	public Anchor target;
	public int direction;
	public short lastTarget;
	public int lastTick;
	public boolean needsRecenter;
	public short minOffset;
	public short offset;
	public boolean hasTarget;
	// Number of menu entries the tracker follows (set when it is bound to a menu).
	public int count;
}
