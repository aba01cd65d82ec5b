/**
 * A focus highlight drawn behind a widget while it is on; a form's cursor is one.
 */
public class Highlight extends Sprite {

    public boolean highlighted;
    /** Cursor style: how resetCursor frames the widget under it. */
    public byte style;

    public Highlight() {
    }
}
