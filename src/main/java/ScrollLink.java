/**
 * Ties a scroll bar (track and thumb) to the view it scrolls.
 */
public class ScrollLink {

    public Sprite track;
    public Sprite thumb;
    public ScrollView view;

    public ScrollLink(ScrollView view, Sprite track, Sprite thumb) {
        this.view = view;
        this.track = track;
        this.thumb = thumb;
    }
}
