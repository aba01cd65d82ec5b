/**
 * Keeps twelve score slots (-1 when empty), a derived total and a last value. onAdd reads the
 * slots and then lastValue from a stream, and onRemove writes them back in the same order. onEvent
 * can raise a slot, and onUpdate clears everything.
 */
public final class ScoreTable extends EventHandler {
	public ScoreTable() {
		this.slots = null;
		this.lastValue = 0;
		this.slots = new int[12];

		for(int i = 0; i < this.slots.length; ++i) {
			this.slots[i] = -1;
		}
	}

	public final void onAdd(Entity stream) {
		for(int i = 0; i < 12; ++i) {
			this.slots[i] = Platform.readInt(stream);
		}

		// total is never written to the stream; it is recomputed from the slots after they are
		// read.
		this.total = Platform.computeTotal(this);
		this.lastValue = Platform.readInt(stream);
	}

	public final void onRemove(Entity stream) {
		for(int i = 0; i < 12; ++i) {
			Util.writeByte((byte)this.slots[i], stream);
		}

		Util.writeByte((byte)this.lastValue, stream);
	}

	public final void onEvent(GameEvent event, ProgressData context) {
		if (((GameMain)Platform.runtime.session).world.config.mode != 0) {
			// Outside mode 0, a slot only rises when flag 0 is set. A value of 50 replaces 40, a
			// tie also replaces, and 30 leaves 40 in place.
			if (event.flags[0] && this.slots[event.slot] <= event.value) {
				this.slots[event.slot] = event.value;
				this.total = Platform.computeTotal(this);
			}
			return;
		}

		this.total = Platform.computeTotal(this);
	}

	public final void onUpdate() {
		for(int i = 0; i < this.slots.length; ++i) {
			this.slots[i] = -1;
		}

		this.lastValue = 0;
		this.total = 0;
	}

	public int[] slots;
	public int lastValue;
	public int total;
}
