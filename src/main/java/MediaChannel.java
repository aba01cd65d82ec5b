/**
 * A channel that plays one media entry at a time, started with startMode (its loop count), and
 * can be muted with enabled.
 */
public class MediaChannel {

    public MediaEntry entry;
    public MediaClip clip;
    public int position;
    public int startMode;
    public boolean enabled = true;
    public boolean playing;
    public int volume = 100;

    public MediaChannel() {
    }
    // ---- read by GameUtil.6/.7 ----
    /** The player the channel plays through; the mixer's volume goes to it. */
    public AudioPlayer track;

    /** Stops what the channel plays: its clip and the player it plays through. */
    public void stop() {
        playing = false;
        try {
            if (clip != null && clip.player != null) {
                clip.player.stop();
            }
            if (track != null && track.player != null) {
                track.player.stop();
            }
        } catch (Exception e) {
        }
    }

}
