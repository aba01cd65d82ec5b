/**
 * Position text is copied into a new Token before loading.
 */
public final class Cursor
{
    public int[ ] bounds = null;
    public Token position;
    public Picture image;
    // the first resource the app loads, and whether it has arrived
    public Asset asset;
    public boolean ready;

    public Cursor()
    {
    }

    public Cursor(Token text)
    {
        position = new Token(text);
        Util.load(this);
    }
}
