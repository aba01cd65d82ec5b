/**
 * Score of a game: points, level and lines, with the combo tracker and the clear statistics.
 */
public class ScoreState {

    public int points;
    public int level = 1;
    public int lines;
    public ComboState combo = new ComboState();
    public Stats stats = new Stats();

    public ScoreState() {
    }
}
