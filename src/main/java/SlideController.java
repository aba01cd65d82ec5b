/**
 * Drives a slide position around a circle of 12 stops toward the stop selected in sourceState.
 * Each advance turns a change of selection into the shortest signed step around 12, then moves
 * volumeState.position toward the curve value for that stop by at most speed and updates the host
 * slot's step. On arrival it sets the slot mode and soft key and marks snapping, which the next
 * change of selection undoes.
 */
public final class SlideController extends Actor2 {
	public EffectSlot host;
	// the menu whose selection the slide started from
	public Menu3 menu;
	public Menu3 sourceState;
	public ItemList volumeState;
	public byte mode;
	public Actor2 parent2;
	public Record handle;
	public int index;
	public int lastTarget;
	public ValueTable curve;
	public boolean snapping;
	public int scale;
	public Asset listener;
	// the length of one of the 12 stops on the slide's circle of 4000, in 16.16 fixed point
	// (4000 / 12); the screen sets it
	public int color;

	public SlideController(byte mode) {
		super();
		this.mode = mode;
		this.scale = 0;
	}

	public final void advance(int elapsed, int speed) {
		int selected = this.sourceState.selected;
		int diff = selected - this.lastTarget;
		// shortest signed step around a cycle of 12
		int delta;
		if (diff == 0) delta = 0;
		else {
			int absDiff = diff; if (diff < 0) absDiff = -diff;
			// From 11 to 1 diff is -10 and the other way round is 2; since lastTarget is above
			// selected the step is +2, and from 1 to 11 it is -2. A tie at 6 goes negative when
			// selected is the larger.
			delta = 12 - absDiff; if (absDiff < delta) delta = diff;
			else if (this.lastTarget <= selected) delta = -delta;
		}

		this.lastTarget = selected;
		if (delta != 0) {
			if (this.snapping) {
				GameScene2 screen = ((SlotSprite) host).screen;
				screen.state3 = 0;
				Context2.setSoftKey(7, 0, screen.leftSoftkey);
				this.snapping = false;
			}
			this.index = GameUtils.wrap(this.index + delta, -12, 24, 12);
		}

		// index is read with an offset of 12, so values down to -12 still land in the curve table.
		int want = this.curve.values[this.index + 12];
		int current = this.volumeState.position;
		if (current != want) {
		    int next;
			// Moves toward the target by at most speed, never past it.
			if (current < want) next = Math.min(current + speed, want);
		    else next = Math.max(current - speed, want);
            int clamped = GameUtils.wrap(next, 0, 4000, 4000);
            if (next != clamped) {
                // When wrapping changed the value, index moves a whole cycle of 12 toward the side
                // the value jumped to, keeping it in line with the curve; a gap of over 4333 to
                // the target does the same.
                this.index += clamped > next ? 12 : -12;
            } else if (Math.abs(clamped - want) > 4333) {
			    this.index += clamped > want ? 12 : -12;
            }
            this.volumeState.position = clamped;
            this.volumeState.advance(0, 0);
			// On arrival the slot stops if one is running, takes mode 5 if done is set for this
			// stop and 2 otherwise, and the method returns before the step update.
			if (next == want) {
			    if (((SlotSprite) host).activeId != -1) {  Engine.stopSlot((SlotSprite) host); }
				GameUtils.setSlotMode((byte) (GameUtils.getProgress().done[GameUtils.wrap(this.index, 0, 12, 12)] ? 5 : 2), 0, (SlotSprite) host);
				GameScene2 screen = ((SlotSprite) host).screen;
				screen.state3 = 1;
				Context2.setSoftKey(0, -10, screen.leftSoftkey);
				this.snapping = true;
				return;
			}

            // curve steps of the old and new value, by 16.16 fixed-point division
            int fromStep = (int) (((long) ((current) << 16) << 16) / this.color) >> 16;
            // With color near 4000/12, a value of 700 gives step 2.
            int toStep = (int) (((long) ((clamped) << 16) << 16) / this.color) >> 16;
            if (fromStep != toStep) {
                // The step reported is the higher of the two, except a crossing between 11 and 0
                // reports 0; for example 3 to 2 reports 3.
                int step = (fromStep == 0 && toStep == 11 || fromStep == 11 && toStep == 0) ? 0 : fromStep < toStep ? toStep : fromStep;
                int stepValue = this.curve.values[step + 12];
                int offset = step != 0 ? stepValue - clamped : clamped - stepValue;
                if (current < want) GameUtils.setSlotStep(step, (byte) (0), clamped - stepValue, (SlotSprite) host);
                else GameUtils.setSlotStep(step, (byte) (1), offset, (SlotSprite) host);
            }
		}
	}
}
