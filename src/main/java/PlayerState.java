public final class PlayerState {
	
	public Counter2 count = new Counter2();
	public Item selected = Engine.getInventory().items[0];
	public boolean locked = false;
	public boolean ready = true;
	// the hint of the menu shown once, and the asset of the hint pictures
	public boolean hintShown;
	public Counter2 inventory = new Counter2();
	
	public PlayerState() {
		ready = true;
		Engine.initPlayer(this);
	}

    // ---- read by GameUtil.4 ----
    /** The player's pick (0-11, the actor kind), colour and layout, the hint option and level. */
    public int avatar;
    public int colour;
    public int layout;
    public boolean hintsEnabled;
    public int level;

}
