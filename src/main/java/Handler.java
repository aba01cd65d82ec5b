/**
 * Abstract callbacks for touch down, touch up, cancel and drawing an animation on a board.
 */
public abstract class Handler {
    public abstract void onTouchDown(DataStream dataStream);
    public abstract void onTouchUp(DataStream dataStream);
    public abstract void onCancel();
    public abstract void onDraw(Animation animation, Board2 board);
}
