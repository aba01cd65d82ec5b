/**
 * The result of a level: which mode it was played in (index) and its result flags; flags[0]
 * set lets the next mode unlock.
 */
public class LevelResult {
    public int index;
    public boolean[] flags = new boolean[1];
}
