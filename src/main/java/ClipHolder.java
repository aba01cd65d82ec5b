/**
 * Holds the clip that a looped effect plays.
 */
public final class ClipHolder {
    public SoundClip clip;
}
