/**
 * The language in use: the index of its text pack entry.
 */
public final class ScoreBoard
{
	public short value = -1;
}
