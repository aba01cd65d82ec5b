/**
 * A sound value (type 83) of an entry: its media source.
 */
public class SoundResource {
    public MediaSource media;
}
