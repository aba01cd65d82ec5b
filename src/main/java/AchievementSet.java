/**
 * Tracks 6 tiered levels, 5 bonuses and 12 milestones, plus "new" flags for each.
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
		onUpdate();
	}

	/**
	 * Read order must match onRemove: 6 level bytes, extra flag byte, 12 milestone flags, 5 bonus
	 * flags.
	 */
	public final void onAdd(Entity storage)
	{
		for (int i = 0; i < 6; i++)
			levels[i] = Engine.readByte(storage);

		hasExtra = Engine.readByte(storage) == 1;
		Engine.readFlags(milestones, 12, storage);
		Engine.readFlags(bonuses, 5, storage);
	}

	public final void onRemove(Entity storage)
	{
		for (int i = 0; i < 6; i++)
			Utils.writeByte(levels[i], storage);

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

		// Milestones 0, 1 and 2 always start unlocked after a reset.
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
		for (int i = 0; i < 6; i++)
		{
			int k = levels[i];
			int l = 0;
			switch (i)
			{
			case 0:
				// tierFor maps a value against three thresholds; levels only rise, never fall.
				l = Engine.tierFor(progress.values[1], 25, 50, 100);
				break;

			case 1:
				l = Engine.tierFor(progress.values[0], 100, 500, 1000);
				break;

			case 2:
				l = Engine.tierFor(progress.values[24], 10, 25, 50);
				break;

			case 3:
				l = Engine.tierFor(progress.values[6], 5, 10, 25);
				break;

			case 4:
				// The thresholds here are 30, 60 and 90 minutes in milliseconds.
				l = Engine.tierFor(progress.values[16], 1800000, 3600000, 5400000);
				break;

			case 5:
				l = Engine.tierFor(Utils.scores().total * 100, 2500, 5000, 10000);
				break;
			}
			if (l > k)
			{
				levels[i] = (byte) l;
				// Reaching tier 3 marks newLevels; lower gains mark reached.
				if (l == 3)
					newLevels[i] = true;
				else
					reached[i] = true;
			}
		}

		for (int j = 0; j < 12; j++)
		{

			int i = j;
			// In mode 0 only milestones 0, 1, 2, 4 and 9 can unlock.
			if (((GameMain) Engine.host.screen).world.config.mode != 0 || i != 10 && i != 3 && i != 8 && i != 5 && i != 6 && i != 11 && i != 7)
				if (!milestones[j])
				{
					boolean flag = false;
					switch (j)
					{
					case 1:
						flag = true;
						break;

					case 2:
						flag = true;
						break;

					case 4:
						if (progress.values[0] >= 400)
							flag = true;
						break;

					case 8:
						if (result.counters[2] >= 4)
							flag = true;
						break;

					case 3:
						if (result.won[0] && result.counters[19] < 240000)
							flag = true;
						break;

					case 5:
						if (result.mapId == 0 && result.won[0])
							flag = true;
						break;

					case 6:
						if (result.mapId == 2 && result.won[0] && result.counters[1] >= 6)
							flag = true;
						break;

					case 9:
						if (result.won[0] && result.counters[1] >= 8 && 7 == result.mapId)
							flag = true;
						break;

					case 10:
						if (result.won[0] && result.streak >= 10)
							flag = true;
						break;

					case 11:
					{
						ScoreTable table = Utils.scores();
						boolean flag1 = true;
						// Every one of the first 11 score slots must be above zero.
						for (int i1 = 0; i1 < 11; i1++)
							if (table.slots[i1] <= 0)
							{
								flag1 = false;
								break;
							}

						flag = flag1;
						break;
					}

					case 7:
					{
						ScoreTable table1 = Utils.scores();
						int j1 = 0;
						if (result.won[0])
						{
							// Needs a win with at least 3 of 12 score slots above zero; the loop
							// stops at 3.
							for (int k1 = 0; k1 < 12 && j1 < 3; k1++)
								if (table1.slots[k1] > 0)
									j1++;

						}
						flag = j1 == 3;
						break;
					}
					}
					if (flag)
					{
						milestones[j] = true;
						newlyUnlocked[j] = true;
					}
				}
		}

		for (int l1 = 0; l1 < 5; l1++)
		{
			// In mode 0 only bonus 4 is checked; bonuses already held are skipped.
			if (((GameMain) Engine.host.screen).world.config.mode == 0 && l1 != 4 || bonuses[l1])
				continue;
			boolean flag2 = false;
			switch ((byte) l1)
			{
			case 2:
				if (result.counters[1] >= 12)
					flag2 = true;
				break;

			case 0:
				if (result.counters[0] >= 44)
					flag2 = true;
				break;

			case 3:
				if (result.won[0] && result.won[2])
					flag2 = true;
				break;

			case 4:
				if (result.won[0] && progress.values[18] >= 4000)
					flag2 = true;
				break;

			case 1:
				if (result.mapId == 11 && result.won[0])
					flag2 = true;
				break;
			}
			// unlockAll grants every bonus that passed the mode check.
			if (flag2 || unlockAll)
			{
				bonuses[l1] = true;
				newBonuses[l1] = true;
			}
		}

	}

	public byte levels[] = null;
	public boolean bonuses[];
	public boolean reached[];
	public boolean newLevels[];
	public boolean newBonuses[];
	public boolean milestones[];
	public boolean newlyUnlocked[];
	public boolean hasExtra;
	public boolean unlockAll;
}
