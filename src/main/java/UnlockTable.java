/**
 * Saves which of 12 levels are unlocked, one byte each: read counts only a byte of 1 as unlocked,
 * and write puts 1 or 0. clear locks every level but level 0. unlockNext first clears
 * newlyUnlocked. It unlocks the next index and marks it new only when the result's first flag is
 * set, that index is below 12, the world config's mode is not 0 and the level is still locked. For
 * example, a flagged level 3 opens level 4, while level 11 opens nothing. onDraw wraps an
 * Animation's slot and first flag in a LevelResult for that same step.
 */
public final class UnlockTable extends SaveRecord
{
    public boolean[] newlyUnlocked;

    public boolean[] unlocked;

    public UnlockTable()
    {
        unlocked = null;
        newlyUnlocked = null;
        unlocked = new boolean[12];
        newlyUnlocked = new boolean[12];

        clear();
    }

    public final void read(DataStream stream)
    {
        for (int i = 0; i < 12; i++)
        {
            unlocked[i] = false;

            int value = Engine.readByte(stream);

            if (value == 1)
            {
                unlocked[i] = true;
            }
        }
    }

    public final void write(DataStream stream)
    {
        for (int i = 0; i < 12; i++)
        {
            if (unlocked[i])
            {
                GameUtils.writeByte((byte)1, stream);
            }
            else
            {
                GameUtils.writeByte((byte)0, stream);
            }
        }
    }

    public final void clear()
    {
        for (int i = 0; i < unlocked.length; i++)
        {
            unlocked[i] = false;
        }

        unlocked[0] = true;
    }

    public final void unlockNext(LevelResult level)
    {
        for (int i = 0; i < newlyUnlocked.length; i++)
        {
            newlyUnlocked[i] = false;
        }

        int nextLevel = level.index + 1;

        if (level.flags[0] && nextLevel < 12)
        {
            boolean blocked = false;

            if (((GameMain)Game.appHolder.value).world.config.mode == 0)
            {
                blocked = true;
            }

            if (!blocked && !unlocked[nextLevel])
            {
                unlocked[nextLevel] = true;
                newlyUnlocked[nextLevel] = true;
            }
        }
    }

    /**
     * End of a game (the Handler hook): the result's mode (slot) and won flag unlock the next
     * mode as unlockNext does.
     */
    public final void onDraw(Animation result, Board2 board)
    {
        LevelResult level = new LevelResult();
        level.index = result.slot;
        level.flags = new boolean[] { result.flags[0] };
        unlockNext(level);
    }
}
