import javax.microedition.media.Player;

/**
 * One MMAPI player as the mixer keeps it; player stays null when it could not be made.
 */
public final class AudioPlayer {
    public Player player;
    // the loop count the player was started with (-1 loops for ever)
    public int loops;
    // the cells of a board scene that show the sound state
    public GridCell[] cells;
    // the sound the player was made from: a closed player is made anew from it (Engine.startPlayer)
    public MediaSource source;

    public AudioPlayer() {
    }

    public AudioPlayer(GridCell[] cells) {
        this.cells = cells;
    }
}
