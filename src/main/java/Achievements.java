/**
 * Tracks six tiered progress levels, twelve one-time achievements and five rewards, and saves or
 * loads them through a stream. onTouchDown reads the fields in the same order that onTouchUp
 * writes them. onDraw first passes this object to four update helpers. It then raises levels from
 * board counters, sets newly met achievements in done and doneFlags, and sets newly met rewards in
 * earned and bonus. In mode 0 some achievements and all rewards except index 4 are skipped. The
 * constructor allocates every array before calling onCancel, because onCancel indexes them and
 * then marks achievements 0 to 2 as done.
 */
public final class Achievements extends Handler
{
	public static final byte ACHIEV_MAX                       =  6;
	public static final byte ACHIEV_COUNT                      = 12;
	
	public static final byte REWARD_UNLOCK    =  4;
	public static final byte REWARD_COUNT     =  5;

	public boolean[] earned = null;		// rewards earned
	public boolean unlocked;
	public boolean[] done = null;			// achievements earned
	public boolean[] doneFlags = null;		// achievements earned since the last update
	public boolean[] changed = null;					// level raised below the top tier
	public boolean[] upgrades = null;					// top tier reached
	public boolean[] bonus = null;						// rewards earned since the last update
	public boolean unlockAll;

	public byte[] levels = null;

	/**
	 * Reads six level bytes, then one byte for unlocked (only the value 1 means true), then
	 * doneFlags.length achievement flags into done, then REWARD_COUNT reward flags into earned;
	 * the order must match onTouchUp.
	 */
	public final void onTouchDown(DataStream in)
	{
		byte i;
	
		for(i = 0; i < ACHIEV_MAX; ++i)
			levels[i] = Engine.readByte(in);

		unlocked = (Engine.readByte(in) == (short) 1);
		
		short length = (short) doneFlags.length;
		GameUtils.readFlags(done, length, in);
		length = REWARD_COUNT;
		GameUtils.readFlags(earned, length, in);
	}
	
	/**
	 * Writes the same fields in the order onTouchDown reads them, with unlocked stored as a single
	 * byte 1 or 0.
	 */
	public final void onTouchUp(DataStream out)
	{
		byte i;

		for(i = 0; i < ACHIEV_MAX; ++i)
			GameUtils.writeByte(levels[i], out);
					
		if(unlocked)
			GameUtils.writeByte((byte) 1, out);
		else
			GameUtils.writeByte((byte) 0, out);

		short length = (short) doneFlags.length;
		Engine.writeFlags(done, length, out);
		length = REWARD_COUNT;
		Engine.writeFlags(earned, length, out);
	}
	
	public final void onDraw(Animation anim, Board2 board) {
		short i;
		
		// These helpers run before this frame's checks, so they see the flags that the previous
		// call set.
		Engine.updateLevels(this);
		GameUtils.updateBonus(this);
		Engine.updateUpgrades(this);
		Engine.updateDone(this);

		boolean modeZero = ((GameMain) GameUtils.app.screen).world.config.mode == 0;

		// Each case passes a counter and three ascending thresholds to pickTier; a returned level
		// of 3 counts as the top tier below.
		for (i = 0; i < ACHIEV_MAX; ++i) {
			byte level = 0;

			switch ((byte) i) {
				case 0: {
					int pieces = board.counters[1];
					level = Engine.pickTier(pieces, 20, 40, 80);
				} break;

				case 1: {
					int moves = board.counters[0];
					level = Engine.pickTier(moves, 80, 400, 800);
				} break;

				case 2: {
					int combos = board.counters[24];
					level = Engine.pickTier(combos, 8, 20, 40);
				} break;

				case 3: {
					int rows = board.counters[6];
					level = Engine.pickTier(rows, 4, 8, 20);
				} break;

				case 4: {
					int playTime = board.counters[16];
					level = Engine.pickTier(playTime, 1800000, 3600000, 5400000);
				} break;

				case 5: {
					// The position is scaled by 100, so the thresholds 2500, 5000 and 10000 are
					// reached at positions 25, 50 and 100.
					int total = Engine.getState().position * 100;
					level = Engine.pickTier(total, 2500, 5000, 10000);
				} break;
				
				default:
					break;
			}

			// Levels only rise; a lower result leaves the stored level alone. For example, with a
			// stored 1, a result of 3 sets upgrades[i], while a result of 2 sets changed[i].
			if (level > levels[i]) {
				levels[i] = level;
				if (level == 3)
					upgrades[i] = true;
				else
					changed[i] = true;
			}
		}

		// check achievements
		for (i = 0; i < ACHIEV_COUNT; ++i) {
			
			// skip certain achievements in mode 0
			if (modeZero && 
					(i == 10 ||
					 i == 3 ||
					 i == 8 ||
					 i == 5 ||
					 i == 6 ||
					 i == 11 ||
					 i == 7))
				continue;
			
			// An achievement that is already done is never rechecked, so its doneFlags entry is
			// set at most once per reset.
			if (done[i])
				continue;

			boolean set = false;

			switch (i) {
				case 1:
					set = true;
					break;
	
				case 2:
					set = true;
					break;
	
				case 3:
					set = anim.flags[0] && anim.counts[19] < 300000;
					break;
	
				case 4:
					set = board.counters[0] >= 320;
					break;
	
				case 5:
					set = anim.stage == 0 && anim.flags[0];
					break;
	
				case 6:
					set = anim.stage == 2 && anim.flags[0] && anim.counts[1] >= 5;
					break;
	
				case 7: {
					// at least three of the first twelve values are positive
					InputState current = Engine.getState();
					int count = 0;
					if (anim.flags[0]) {
						// The loop stops as soon as three positive values are found. For example,
						// with positives at k = 0, 2 and 5, it ends after k = 5.
						for (int k = 0; k < 12 && count < 3; ++k)
							if (current.values[k] > 0)
								++count;
					}
					set = count == 3;
				} break;
	
				case 8:
					set = anim.counts[2] >= 4;
					break;
	
				case 9:
					set = anim.flags[0] && anim.counts[1] >= 6 && 7 == anim.stage;
					break;
	
				case 10:
					set = anim.flags[0] && anim.score >= 5;
					break;
	
				case 11: {
					// all of the first eleven values are positive
					InputState current = Engine.getState(); 
					set = true;
					// The first value that is zero or negative clears set and ends the scan.
					for (int k = 0; k < 11; ++k)
						if (current.values[k] <= 0) {
							set = false;
							break;
						}
				} break;

				default:
					break;
			}

			// doneFlags marks only the achievements gained in this pass; MessageScreen.showRank
			// reads it to list them.
			if (set) {
				done[i] = true;
				doneFlags[i] = true;
			}
		}
		// check rewards
		for (i = 0; i < REWARD_COUNT; ++i) {
			// only the last reward is checked in mode 0
			if (modeZero && i != REWARD_UNLOCK)
				continue;

			if (earned[i])
				continue;

			boolean set = false;

			switch ((byte) i) {
				case 0:
					set = anim.counts[0] >= 42;
					break;

				case 1:
					set = anim.stage == 11 && anim.flags[0];
					break;

				case 2:
					set = anim.counts[1] >= 12;
					break;

				case 3:
					set = anim.flags[0] && anim.flags[2];
					break;

				case 4:
					 set = (anim.flags[0] && (board.counters[18] >= 2500));
					 break;

				default:
					break;
			}

			// unlockAll grants every reward that reaches this point, which in mode 0 is only
			// REWARD_UNLOCK.
			if (set || unlockAll) {
				earned[i] = true;
				bonus[i] = true;
			}
		}
	}

	/**
	 * Resets levels, earned, unlocked and done, but leaves doneFlags, changed, upgrades and bonus
	 * as they are; the four update helpers then run on the reset state.
	 */
	public final void onCancel()
	{
		short i;

		// reset levels
		for(i = 0; i < levels.length; ++i)
			levels[i] = 0;

		// clear rewards
		for(i = 0; i < earned.length; ++i)
			earned[i] = false;

		unlocked = false;
		
		// clear achievements
		for(i = 0; i < done.length; ++i)
			done[i] = false;
		
		// set auto-unlocked ones
		done[0] = done[1] = done[2] = true;
		
		Engine.updateLevels(this);
		GameUtils.updateBonus(this);
		Engine.updateUpgrades(this);
		Engine.updateDone(this);
	}
	
	public Achievements()
	{
		levels = new byte[ACHIEV_MAX]; 
		earned = new boolean[REWARD_COUNT];
		changed = new boolean[ACHIEV_MAX];
		upgrades = new boolean[ACHIEV_MAX]; 
		bonus = new boolean[REWARD_COUNT];
		done = new boolean[ACHIEV_COUNT];
		doneFlags = new boolean[ACHIEV_COUNT];
		onCancel();
	}
}
