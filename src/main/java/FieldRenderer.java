/**
 * Draws a level's starting field for a game state.
 */
public class FieldRenderer {

    public GameState state;
    public FieldGrid grid;

    public FieldRenderer(GameState state, FieldGrid grid) {
        this.state = state;
        this.grid = grid;
    }
}
