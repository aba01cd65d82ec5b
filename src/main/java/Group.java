/**
 * A widget that groups child widgets (a node of the C widget tree under GameUtil.3's name).
 */
public class Group extends Sprite {

    public Group() {
        visible = true;
    }

    /**
     * Draws the group's own frame, then its visible children in order, their positions taken
     * from the group's.
     */
    public void draw(Level level) {
        super.draw(level);
        level.offsetX += x;
        level.offsetY += y;
        for (int i = 0; i < childCount(); i++) {
            Widget2 child = childAt(i);
            if (child.visible) {
                child.draw(level);
            }
        }
        level.offsetX -= x;
        level.offsetY -= y;
    }
}
