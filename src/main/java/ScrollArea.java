/**
 * A sprite area whose content may scroll: orientation 0 and 2 scroll horizontally, others
 * vertically; showScroll and showStatic tell which bar to show.
 */
public class ScrollArea extends SpriteGroup {

    public SpriteGroup content;
    public SpriteGroup innerGroup;
    public short contentOffset;
    public byte orientation;
    public boolean pinned;
    public boolean showScroll;
    public boolean showStatic;

    public ScrollArea() {
    }
}
