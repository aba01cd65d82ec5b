/**
 * Position text is copied into a new Token before loading.
 */
public final class Cursor
{
    public int[ ] bounds = null;
    public Token position;
    public Picture image;

    public Cursor(Token text)
    {
        position = new Token(text);
        Util.load(this);
    }
}
