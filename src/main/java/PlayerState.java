public final class PlayerState {
	
	public Counter2 count = new Counter2();
	public Item selected = Engine.getInventory().items[0];
	public boolean locked = false;
	public boolean ready = true;
	
	public PlayerState() {
		ready = true;
		Engine.initPlayer(this);
	}

}
