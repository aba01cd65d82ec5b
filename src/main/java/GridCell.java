/**
 * Family C's container: a drawable that holds child drawables (Widget's children) and redraws
 * them as a layer when its stamp moves on.
 */
public class GridCell extends Drawable {
    /**
     * Bumped on every change of the layer's content; drawnStamp is the stamp last drawn.
     */
    public int stamp, drawnStamp;
    /**
     * Layout mode; mode 7 snaps heights to whole rows of grid.
     */
    public byte mode;
    public Drawable grid;
    public Padding padding;
    /**
     * For a scroll bar sized around a piece of text: the bar's full height before the fit, the
     * piece it fits and the piece's full height.
     */
    public short fullHeight, pieceHeight;
    public PieceState piece;
    /**
     * Value stacks kept by item index (GameData.stackAt).
     */
    public IntStack[] stacks;
    /**
     * The animation the layer plays (GameData.addToLayer).
     */
    public Animation animation;

    public GridCell() {
    }

    /**
     * Reads the container from an entry: x, y, width and height, a clip flag byte, a mode byte,
     * then the child count and that many child widgets (type 67 values), attached in order.
     */
    public void read(Record record) {
        x = GameUtil.readShortValue(record);
        y = GameUtil.readShortValue(record);
        width = GameUtil.readShortValue(record);
        height = GameUtil.readShortValue(record);
        GameData.readByte(record.input);
        mode = GameData.readByte(record.input);
        short count = GameUtil.readShortValue(record);
        for (short i = 0; i < count; i++) {
            Drawable child = (Drawable) GameUtil.readValue((byte) 67, true, false, record);
            if (child != null) {
                GameData.setParent(this, child);
            }
        }
    }

    /**
     * Marks the layer for a redraw.
     */
    public void repaint() {
        stamp++;
        refresh();
    }

    /**
     * Widget events from family C's drawables reach the container as handlePointer (C's name for
     * the event hook); others go on as Widget2 events.
     */
    public boolean onKey(Widget2 source, int action, int param) {
        if (source instanceof Drawable) {
            return handlePointer((Drawable) source, action, param);
        }
        return super.onKey(source, action, param);
    }

    /**
     * The container's own handling of an event; the base takes what Widget2.onKey takes.
     * GameUtil.dispatchEvent then offers an event that is not taken to the parents.
     */
    public boolean handlePointer(Drawable source, int action, int param) {
        return super.onKey(source, action, param);
    }
    // ---- read by GameUtil.4/.7 ----
    /** How far the content is scrolled: a child's screen position is its own minus these. */
    public short scrollX;
    public short scrollY;

}
