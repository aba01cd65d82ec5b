/**
 * Shows the level of a score state in a label, with a warning shown while the level is below a
 * threshold.
 */
public final class LevelDisplay
{
    public ScoreState source;
    /** The level the label shows; -1 until the first update. */
    public int shownLevel = -1;
    public TextBox label;
    public int threshold;
    public Drawable warning;
}
