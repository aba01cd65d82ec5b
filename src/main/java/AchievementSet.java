/**
 * Tracks six tiered levels, twelve milestones and five bonuses, and stores them as a byte stream.
 * The constructor allocates the arrays and then calls onUpdate, which clears everything, presets
 * milestones 0 to 2 and runs the four check helpers. onAdd reads levels, the extra flag,
 * milestones and then bonuses from storage, and onRemove writes them in the same order, so the two
 * must change together. onEvent runs the checks again and raises each level from its progress
 * value. It then unlocks milestones and bonuses from the event result, marking each newly gained
 * item in reached, newLevels, newlyUnlocked or newBonuses. In mode 0 only a subset of milestones
 * and bonuses can be unlocked.
 */
public final class AchievementSet extends EventHandler
{

	public AchievementSet()
	{
		bonuses = null;
		reached = null;
		newLevels = null;
		newBonuses = null;
		milestones = null;
		newlyUnlocked = null;
		levels = new byte[6];
		bonuses = new boolean[5];
		reached = new boolean[6];
		newLevels = new boolean[6];
		newBonuses = new boolean[5];
		milestones = new boolean[12];
		newlyUnlocked = new boolean[12];
		// Must run after the arrays above exist, because onUpdate writes into every one of them.
		onUpdate();
	}

	public final void onAdd(Entity storage)
	{
		for (int i = 0; i < 6; i++)
			levels[i] = Engine.readByte(storage);

		// Only a stored byte of exactly 1 restores the flag; any other value reads as false.
		hasExtra = Engine.readByte(storage) == 1;
		Engine.readFlags(milestones, 12, storage);
		Engine.readFlags(bonuses, 5, storage);
	}

	public final void onRemove(Entity storage)
	{
		for (int i = 0; i < 6; i++)
			Utils.writeByte(levels[i], storage);

		// Writes 1 or 0 so that the equality test in onAdd reads the flag back unchanged.
		if (hasExtra)
			Utils.writeByte((byte) 1, storage);
		else
			Utils.writeByte((byte) 0, storage);
		Utils.writeFlags(milestones, 12, storage);
		Utils.writeFlags(bonuses, 5, storage);
	}

	public final void onUpdate()
	{
		for (int i = 0; i < levels.length; i++)
			levels[i] = 0;

		for (int j = 0; j < bonuses.length; j++)
			bonuses[j] = false;

		hasExtra = false;
		for (int k = 0; k < milestones.length; k++)
			milestones[k] = false;

		// Milestones 0, 1 and 2 start unlocked after a reset, so their unlock cases in onEvent are
		// skipped until the array is reloaded from storage.
		milestones[0] = true;
		milestones[1] = true;
		milestones[2] = true;
		Utils.checkLevels(this);
		Engine.checkMilestones(this);
		Engine.checkBonuses(this);
		Utils.checkRewards(this);
	}

	public final void onEvent(GameEvent result, ProgressData progress)
	{
		Utils.checkLevels(this);
		Engine.checkMilestones(this);
		Engine.checkBonuses(this);
		Utils.checkRewards(this);
		// Each level compares one progress figure against three rising thresholds to get its tier.
		for (int i = 0; i < 6; i++)
		{
			int current = levels[i];
			int tier = 0;
			switch (i)
			{
			case 0:
				tier = Engine.tierFor(progress.values[1], 25, 50, 100);
				break;

			case 1:
				tier = Engine.tierFor(progress.values[0], 100, 500, 1000);
				break;

			case 2:
				tier = Engine.tierFor(progress.values[24], 10, 25, 50);
				break;

			case 3:
				tier = Engine.tierFor(progress.values[6], 5, 10, 25);
				break;

			case 4:
				tier = Engine.tierFor(progress.values[16], 1800000, 3600000, 5400000);
				break;

			case 5:
				// The score total is scaled by 100 first, so a total of 30 becomes 3000, which
				// lies between the 2500 and 5000 thresholds.
				tier = Engine.tierFor(Utils.scores().total * 100, 2500, 5000, 10000);
				break;
			}
			// Levels only rise: a computed tier at or below the stored one changes nothing.
			if (tier > current)
			{
				levels[i] = (byte) tier;
				// Reaching tier 3 sets the newLevels flag; a rise to any lower tier sets the
				// reached flag instead.
				if (tier == 3)
					newLevels[i] = true;
				else
					reached[i] = true;
			}
		}

		for (int j = 0; j < 12; j++)
		{

			// In mode 0 only milestones 0, 1, 2, 4 and 9 can unlock.
			if (((GameMain) Engine.host.screen).world.config.mode != 0 || j != 10 && j != 3 && j != 8 && j != 5 && j != 6 && j != 11 && j != 7)
				if (!milestones[j])
				{
					boolean unlocked = false;
					switch (j)
					{
					case 1:
						unlocked = true;
						break;

					case 2:
						unlocked = true;
						break;

					case 4:
						if (progress.values[0] >= 400)
							unlocked = true;
						break;

					case 8:
						// Counter and map tests read the finished game's result, while case 4
						// reads the long-term progress values.
						if (result.counters[2] >= 4)
							unlocked = true;
						break;

					case 3:
						if (result.won[0] && result.counters[19] < 240000)
							unlocked = true;
						break;

					case 5:
						if (result.mapId == 0 && result.won[0])
							unlocked = true;
						break;

					case 6:
						if (result.mapId == 2 && result.won[0] && result.counters[1] >= 6)
							unlocked = true;
						break;

					case 9:
						if (result.won[0] && result.counters[1] >= 8 && 7 == result.mapId)
							unlocked = true;
						break;

					case 10:
						if (result.won[0] && result.streak >= 10)
							unlocked = true;
						break;

					case 11:
					{
						ScoreTable table = Utils.scores();
						boolean allPositive = true;
						// Every one of the first 11 score slots must be above zero.
						for (int k = 0; k < 11; k++)
							if (table.slots[k] <= 0)
							{
								allPositive = false;
								break;
							}

						unlocked = allPositive;
						break;
					}

					case 7:
					{
						ScoreTable table = Utils.scores();
						int count = 0;
						if (result.won[0])
						{
							// Needs a win with at least 3 of 12 score slots above zero; the loop
							// stops at 3.
							for (int k = 0; k < 12 && count < 3; k++)
								if (table.slots[k] > 0)
									count++;

						}
						// Because the loop stops counting at 3, this is true exactly when at least
						// three slots are positive and the game was won.
						unlocked = count == 3;
						break;
					}
					}
					if (unlocked)
					{
						milestones[j] = true;
						newlyUnlocked[j] = true;
					}
				}
		}

		for (int i = 0; i < 5; i++)
		{
			// In mode 0 only bonus 4 is checked; bonuses already held are skipped.
			if (((GameMain) Engine.host.screen).world.config.mode == 0 && i != 4 || bonuses[i])
				continue;
			boolean earned = false;
			// Bonuses 0 to 3 depend on result counters or map wins; bonus 4 also needs progress
			// value 18 to be at least 4000.
			switch ((byte) i)
			{
			case 2:
				if (result.counters[1] >= 12)
					earned = true;
				break;

			case 0:
				if (result.counters[0] >= 44)
					earned = true;
				break;

			case 3:
				if (result.won[0] && result.won[2])
					earned = true;
				break;

			case 4:
				if (result.won[0] && progress.values[18] >= 4000)
					earned = true;
				break;

			case 1:
				if (result.mapId == 11 && result.won[0])
					earned = true;
				break;
			}
			// unlockAll grants every bonus that passed the mode check.
			if (earned || unlockAll)
			{
				bonuses[i] = true;
				newBonuses[i] = true;
			}
		}

	}

	/**
	 * One tier byte per level; onEvent only raises these values.
	 */
	public byte levels[] = null;
	public boolean bonuses[];
	public boolean reached[];
	/**
	 * Set for a level that has just reached tier 3; reached is set for lower rises.
	 */
	public boolean newLevels[];
	public boolean newBonuses[];
	public boolean milestones[];
	/**
	 * Set alongside milestones when onEvent unlocks one; this class never resets these flags
	 * itself.
	 */
	public boolean newlyUnlocked[];
	public boolean hasExtra;
	/**
	 * When true, every bonus that gets past the mode filter and is not already held is granted
	 * without its condition.
	 */
	public boolean unlockAll;
}
