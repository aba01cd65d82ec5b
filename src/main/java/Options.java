/**
 * Switches of a board (enabled[i] turns option i on) and the control mode chosen for play.
 */
public class Options {
    public boolean[] enabled = new boolean[8];
    public int controlMode;
}
