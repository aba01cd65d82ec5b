/**
 * The tracks of an actor by id.
 */
public final class TrackSet {
    public Track[] entries;

    public TrackSet(int count) {
        entries = new Track[count];
    }
}
