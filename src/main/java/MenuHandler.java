/**
 * A widget whose key handler hides and closes the menu on key -111. It returns false for every
 * key.
 */
public final class MenuHandler extends Widget
{
    public Sprite animation;
    public Asset input;
    public Widget view;
    public FrameRenderer first, second;

    public final boolean onKey(Widget2 source, int key, int state) {
        if(-111 == key) {
            Platform.hideMenu(this);
            Util.closeMenu(this);
        }

        return false;
    }
}
