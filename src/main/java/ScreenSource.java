/**
 * Where a ScreenSwitcher takes its entries from: the media clip whose reader holds them.
 */
public class ScreenSource {

    public MediaClip media;

    public ScreenSource(MediaClip media) {
        this.media = media;
    }
}
