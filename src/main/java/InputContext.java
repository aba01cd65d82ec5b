/**
 * The input side of a play scene: the game its actions apply to.
 */
public class InputContext {

    public GameSession game;

    public InputContext() {
    }

    public InputContext(GameSession game) {
        this.game = game;
    }
}
