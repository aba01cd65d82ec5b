/**
 * Vertically scrolls the viewport, backdrop and overlay layers so that the selected row of
 * mapLayer stays in view. Each tick adds the change in the selected item's y to offset, snapping
 * large jumps to whole rows according to the last key direction. It then moves all three layers by
 * a step that shrinks offset toward zero. onKey records that direction, and onTouch forwards
 * touches to the selected row.
 */
public final class CameraTracker extends Widget
{
	public final void tick(int time, int delta)
	{
		super.tick(time, delta);
		if (Engine.hasFlag((byte) 2, ((GameMain) Engine.host.screen).world.flags))
			Engine.invalidate(this);
		boolean moved = false;
		int visibleRows = mapLayer.visibleRows;
		Widget2 item = Util.itemAt(mapLayer.selected, mapLayer);
		if (item.y != lastTarget)
		{
			short rowHeight = item.height;
			int shift = item.y - lastTarget;
			int distance = shift;
			if (shift < 0)
				distance = -shift;
			// Snapping applies when the jump exceeds one row or fewer than 3 rows are visible; a
			// direction of 0 leaves shift unchanged.
			if (distance > rowHeight || visibleRows < 3)
			{
				// round the distance to whole rows, depending on the last scroll direction
				int rows = shift / rowHeight;
				// Example: rowHeight 20, shift 60, 4 visible rows and direction -1 gives rows 3,
				// so shift becomes 20 * (3 - 4) = -20.
				if (shift > 0)
				{
					if (direction == 1)
						shift = rowHeight * rows;
					else
						if (direction == -1)
							shift = rowHeight * (rows - visibleRows);
				}
				else
				if (direction == 1)
					shift = rowHeight * (visibleRows + rows);
				else
					if (direction == -1)
						shift = rowHeight * rows;

			}
			offset += shift;
			lastTarget = item.y;
			moved = true;
		}
		if (moved || needsRecenter)
		{
			// Restarting lastTick on each change makes the step proportional to the time since the
			// target last moved.
			lastTick = time;
			if (needsRecenter)
				needsRecenter = false;
		}
		boolean loaded = false;
		if (((GameMain) Engine.host.screen).world.screens.current.resource != null)
			loaded = Engine.isLoaded(((GameMain) Engine.host.screen).world.screens.current.resource);
		// Scrolling happens only while the current screen resource is loaded or flag 2 is set;
		// otherwise the target resynchronises and the direction clears.
		if (offset != 0 && (loaded || Engine.hasFlag((byte) 2, ((GameMain) Engine.host.screen).world.flags)))
		{
			int step = -offset;
			int elapsed = time - lastTick;
			short magnitude = offset >= 0 ? offset : (short) -offset;
			if (magnitude > 2)
			{
				// Example: offset 100 with 375 elapsed gives 375 * -100 / 750 = -50. A step
				// outside plus or minus 10000 is applied whole.
				if (step > -10000 && step < 10000)
					step = elapsed * step / 750;
			} else
			{
				// With 1 or 2 pixels left the step becomes -1 or 1. offset is nonzero on this
				// branch, so the division never divides by zero.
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
		// The default constructor follows the player.
		this(true);
	}

	public CameraTracker(boolean follow)
	{
		trackers = null;
		startIndex = -1;
		focusIndex = -1;
		lockedIndex = -1;
		direction = 0;
		lastTarget = 0;
		offset = 0;
		followPlayer = follow;
		hasTarget = true;
	}

	/**
	 * Events -120 and -119 record the scroll direction used for row snapping: action 1 means -1,
	 * action 2 means 1.
	 */
	public final boolean onKey(Widget2 source, int key, int action)
	{
		if (key == -120 || key == -119)
			if (action == 1)
				direction = -1;
			else
			if (action == 2)
				direction = 1;
		return super.onKey(source, key, action);
	}

	public final boolean onTouch(Widget2 source, int key, int action)
	{
		Widget2 row = Util.itemAt(mapLayer.selected, mapLayer);
		return row.onTouch(row, key, action);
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
