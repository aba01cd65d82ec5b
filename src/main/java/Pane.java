/**
 * A pane that tells its handlers when it is shown (-127), announced (-124) or focused (-125);
 * an inactive pane tells nothing.
 */
public class Pane extends GridCell {
    public boolean active = true;
    public boolean shown;
    public boolean focused;
}
