/**
 * Something that plays through a player of the mixer.
 */
public class MediaItem {
    public AudioPlayer player;
}
