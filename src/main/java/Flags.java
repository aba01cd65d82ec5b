public final class Flags {

    public byte kind;
    public int value;
    public boolean flagC;
    public boolean flagD;
    public boolean flagF;
    public boolean flagG;
    public int level;
    public int extra;
    // the game being set up and played: its mode, level, round and choice
    public int mode;
    public int levelId;
    public int lastLevel;
    public int round;
    public int cleared;
    public int choice;
    // the confirm dialog of the mode screen
    public boolean alwaysConfirm;
    public boolean confirmShown;
    public boolean confirmed;
    // a game started from the menu, and one left pending to be resumed
    public boolean started;
    public boolean pending;
    public boolean completed;

    public Flags() {
        Engine.resetFlags(this);
    }
    // ---- read by GameUtil.4 ----
    /** The settings flag sent in message 0 (B's and C's world.settings is world.flags). */
    public boolean enabled;

    /** Timing settings of the game (GameUtil.updateTimer). */
    public Extra timing = new Extra();

	// How the last game ended (0-3 with the tips screen's hints 46 and 47; -1 none yet).
	public int outcome = -1;

}
