/**
 * Key handler of a screen's scrolling menu: while bound, the keys it is given scroll the pane.
 */
public class MessageTask
{
    // The asset the handler's graphics come from.
    public Asset task;
    public ScrollPane pane;
    public Widget owner;

    public boolean onPointer(Widget2 source, int event, int value)
    {
        if (pane == null)
            return false;
        return pane.handlePointer(source, event, value);
    }
}
