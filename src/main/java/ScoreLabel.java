/**
 * Shows the world's score in its field, rebuilding the text only when the score changed.
 */
public final class ScoreLabel {
    public GameState source;
    public TextLabel field;
    public int lastScore = -1;
}
