import java.util.Vector;

/**
 * Media items played together at one gain; apply gives an item the group's gain.
 */
public final class MediaGroup {
    public Vector items = new Vector();
    public int gain = 100;

    public void apply(MediaItem item) {
        if (item instanceof SoundClip) {
            GameUtil.setGain(gain, (SoundClip) item);
        }
        if (item.player != null) {
            Engine.applyVolume(item.player);
        }
    }
}
