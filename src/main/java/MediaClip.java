import javax.microedition.media.Player;

/**
 * A sound or music clip: its data and content type, the player made from them once loaded, and
 * the reader its entries come from.
 */
public class MediaClip {

    public Player player;
    public byte[] data;
    public String contentType;
    public boolean locked;
    public Record reader;

    public MediaClip(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }
}
