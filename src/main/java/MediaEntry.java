/**
 * An entry of a media table: the clip it plays.
 */
public class MediaEntry {

    public MediaClip clip;

    public MediaEntry(MediaClip clip) {
        this.clip = clip;
    }
}
