/**
 * Holds a stage's level, the entries array as passed in, and a new Token built from the given
 * token.
 */
public final class StageDefinition
{
    public int index;

    public Token origin;

    public int level;

    public Entry[] entries;

    public StageDefinition( Token token, Entry[] entries, int level )
    {
        this.entries = (Entry[] ) null;

        this.origin = new Token( token );

        this.level = level;
        this.entries = entries;
    }
}
