/**
 * The on-screen input panel: its resource, loaded while a board scene shows.
 */
public class InputPanel {
    public Asset resource;
}
