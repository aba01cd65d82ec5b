/**
 * Mutable holder for two Tile references, both null until assigned.
 */
public final class Pair {

    public Tile first = null;

    public Tile second = null;

    /** A cell and its index, as GameUtil.6's makePairItem reads them from an entry. */
    public Cell cell;
    public int value;

}
