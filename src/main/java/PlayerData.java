import javax.microedition.media.Player;

/**
 * Holds settings created in the constructor, a name that starts empty and a media Player
 * reference.
 */
public final class PlayerData {

	public Settings settings;

	public String name = new String();

	public Player player;

	public PlayerData() {
		this.settings = new Settings();
	}

}
