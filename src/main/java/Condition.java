/**
 * A condition a game or tile waits for (a mode's challenge): active while it runs, met once
 * reached, with the panels it shows.
 */
public class Condition {

    public boolean active;
    public boolean met;
    public boolean finished;
    public int target;
    public int value;
    public Menus panels = new Menus();

    public Condition() {
    }
}
