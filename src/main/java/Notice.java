/**
 * An alert: its frames shown in view one at a time, and sound 6 of its bank, played while the
 * notice is enabled and not muted.
 */
public final class Notice {
    public Picture[] frames;
    public int frameIndex;
    public Sprite view;
    public SoundBank sounds;
    public boolean enabled;
    public boolean muted;
}
