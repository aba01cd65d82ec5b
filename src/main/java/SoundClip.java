/**
 * A sound of a bank: its player, the gain it plays at and how many plays count as playing (0 or
 * less: no cap).
 */
public final class SoundClip extends MediaItem {
    public int loopLimit;
    public int gain = 100;
}
