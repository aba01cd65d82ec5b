/**
 * The phase of a running game: 3 turn over, 4 falling, 5 landed, 6 incoming rows, 7 game end,
 * 9 mode goal, 10 waiting for a pending state; timer counts milliseconds spent in the phase.
 */
public class PlayPhase {

    public GameSession game;
    public byte state;
    public byte previous;
    public int timer;

    public PlayPhase(GameSession game) {
        this.game = game;
    }
}
