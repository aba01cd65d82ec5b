/**
 * The best result of each of the 12 modes (-1 while none), the last level picked and the sum of
 * the best results; saved as section 4. It also keeps which keys went down since they were last
 * taken.
 */
public class InputState extends Handler
{
	public int[] values = new int[12];
	public int level;
	public int position;
	public boolean[] pressed = new boolean[32];

	public InputState()
	{
		onCancel();
	}

	public void onTouchDown(DataStream in)
	{
		for (int i = 0; i < 12; i++)
			values[i] = GameData.readInt(in);
		position = Engine.totalOf(this);
		level = GameData.readInt(in);
	}

	public void onTouchUp(DataStream out)
	{
		for (int i = 0; i < 12; i++)
			GameUtils.writeInt(values[i], out);
		GameUtils.writeInt(level, out);
	}

	public void onCancel()
	{
		for (int i = 0; i < values.length; i++)
			values[i] = -1;
		level = 0;
		position = 0;
	}

	/**
	 * At the end of a game the result replaces the mode's best when it is at least as good.
	 */
	public void onDraw(Animation result, Board2 board)
	{
		if (((GameMain) GameUtils.app.game).world.config.mode != 0)
		{
			if (result.flags[0] && values[result.slot] <= result.value)
				values[result.slot] = result.value;
		}
		position = Engine.totalOf(this);
	}
	// ---- what family C's screens read on the input state ----
	/** The input queue and the on-screen panel; mode 0 keys only, 1 keys and panel. */
	public TaskQueue queue = new TaskQueue();
	public InputPanel panel = new InputPanel();
	public int mode;
	public boolean panelShown;

    /** The key ids the current screen mode listens to (GameUtil.createScreen). */
    public int[] keys;

    public void setKeys(int[] keys) {
        this.keys = keys;
    }

    /** False while key input is switched off (family L's play scene turns it off). */
    public boolean enabled = true;

    // ---- read by GameUtil.7 ----
    /** The widget the keys are for, and how often the held key has repeated. */
    public Widget2 owner;
    public int repeatCount;

}
