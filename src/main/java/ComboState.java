/**
 * Combo tracker: counts[0] rows cleared this turn, counts[1] the running combo, counts[2] the
 * best combo; awards flag the clear kinds earned; events keep the last combo events.
 */
public class ComboState {

    public int[] counts = new int[3];
    public boolean[] awards = new boolean[8];
    /** Set when this turn's clear kept the combo going. */
    public boolean kept;
    public byte[] flags = new byte[4];
    public byte[] events = new byte[8];
    public int[] eventValues = new int[8];
    public int eventCount;
    /** Rows cleared over the whole game when updateCombo last ran. */
    public int lastTotal;

    public ComboState() {
    }
}
