/**
 * A text element of a layout; offsetY shifts where it is drawn.
 */
public class TextElement extends TextLabel {
    public short offsetY;

    public void draw(Level level) {
        level.offsetY += offsetY;
        super.draw(level);
        level.offsetY -= offsetY;
    }
}
