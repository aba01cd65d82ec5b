/**
 * Clear statistics: total rows cleared, the current clear streak, counts per clear size and a
 * general value.
 */
public class Stats {

    public int total;
    public int streak;
    public int[] clears = new int[5];
    public int tSpins;
    public int value;

    public Stats() {
    }
    /** The level reached. */
    public int level;

}
