/**
 * Bonus of a board: points awarded for the current tier; levels hold the bonus level per kind.
 */
public class BonusState {
    public int points = 100;
    public int tier;
    public int[] levels = new int[3];
}
