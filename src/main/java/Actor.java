/**
 * The root of every ticked object: lists and schedulers call advance each frame.
 */
public class Actor {
	public byte kind;
	
	public int timer;
	public byte slot;
	public Engine owner;
	public boolean hasBonus, active;
	
	public Actor() {
		slot = -1;
	}

	/**
	 * Called once a frame with the time and the milliseconds since the last frame.
	 */
	public void tick(int time, int delta) {
	}

	/**
	 * What lists and schedulers call each frame; an actor ticks.
	 */
	public void advance(int position, int delta) {
		tick(position, delta);
	}

	public Actor(Engine owner, int itemType) {
		kind = (byte) itemType;
		
		// Every kind gets the owner and slot -1; kind 9 also gets a bonus and kind 5 a timer of
		// 10.
		switch(itemType) {
		case 11: this.owner = owner; slot = -1; break;
		case 9: this.owner = owner; slot = -1; hasBonus = true; return;
		case 5: this.owner = owner; slot = -1; timer = 10; return;
		default:
			this.owner = owner;
			slot = -1;
			break;
		}
	}
	/**
	 * An actor value (type 98) of an entry: kind byte, timer int, slot byte and a bonus flag
	 * byte.
	 */
	public void read(Record record) {
		kind = GameData.readByte(record.input);
		timer = GameData.readInt(record.input);
		slot = GameData.readByte(record.input);
		hasBonus = GameData.readByte(record.input) != 0;
	}

}
