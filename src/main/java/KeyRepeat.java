/**
 * Key auto-repeat of the play scene: the key held down and the milliseconds left before it
 * repeats; the game the keys act on is the InputContext's game.
 */
public final class KeyRepeat extends InputContext {

    public int heldKey;
    public int delay;
    // the game whose moves the keys wait for (the same as game)
    public GameSession target;

    public KeyRepeat(GameSession game) {
        super(game);
        target = game;
    }
}
