public final class Actor {
	public byte kind;
	
	public int timer;
	public byte slot;
	public Engine owner;
	public boolean hasBonus, active;
	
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
}
