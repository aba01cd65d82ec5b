/**
 * Pairs a Brush, created with the holder, with an int id.
 */
public final class Holder
{
    public Brush data;
    public int id;
    
    public Holder()
    {
        data = new Brush();
    }
}
