/**
 * Timing settings of a game: kind 1 scales timer lengths by percent.
 */
public final class Extra
{
    public byte kind;
    public int percent = 100;
}
