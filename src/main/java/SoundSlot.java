/**
 * A slot of a sound bank: the clip, whether the bank has started it and how often it was started.
 */
public final class SoundSlot {
    public SoundClip clip;
    public boolean active;
    public int playCount;
}
