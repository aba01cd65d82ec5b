/**
 * Mutable holder for two Tile references, both null until assigned.
 */
public final class Pair {

    public Tile first = null;

    public Tile second = null;

}
