import javax.microedition.media.Player;
/**
 * Audio data with its MIME content type, as a sound value carries it.
 */
public class MediaSource {
    public String contentType;
    public DataBlock data = new DataBlock();

    /** The player made from the data by GameUtil.createAndRealize; null when it could not be made. */
    public Player player;

}
