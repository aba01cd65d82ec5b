/**
 * The asset table: per slot (the low 15 bits of a record id) the loaded entry, a link word whose
 * low 16 bits count the references held on it, and the ids of the entries it depends on.
 */
public final class Table
{
    public Asset[] entries;
    public int[] links;
    public int[][] children;

    public Table(int slots)
    {
        entries = new Asset[slots];
        links = new int[slots];
        children = new int[slots][];
    }
}
