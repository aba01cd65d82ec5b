/**
 * A scrolling pane of family B's screens: content is the scrolled child, viewport the visible
 * window; count entries, of which selected is the chosen one.
 */
public class ScrollPane extends Widget
{
    public Widget2 content;
    public Widget2 viewport;
    public Widget2 bounds;
    // -17 keeps the content scrolled back to the top whenever the pane is resized.
    public int scrollMode;
    public int count;
    public int selected;
    // How far the content is scrolled up, in pixels.
    public short scrollY;

    public ScrollPane()
    {
    }

    public ScrollPane(Widget parent)
    {
        super(parent);
    }

    /**
     * Moves the content by step pixels, kept within the part of the content that overflows.
     */
    public void scrollBy(int step)
    {
        if (content == null)
            return;
        int overflow = content.height - height;
        int y = scrollY + step;
        if (y > overflow)
            y = overflow;
        if (y < 0)
            y = 0;
        scrollY = (short) y;
        content.y = (short) -y;
        refresh();
    }

    /**
     * Key presses and repeats of up (1) and down (2) scroll the content by a tenth of the pane.
     */
    public boolean handlePointer(Widget2 source, int event, int value)
    {
        if (event != -119 && event != -120)
            return false;
        int step = height / 10;
        if (step < 1)
            step = 1;
        if (value == 1) {
            scrollBy(-step);
            return true;
        }
        if (value == 2) {
            scrollBy(step);
            return true;
        }
        return false;
    }

    /**
     * Scrolls back to the top and keeps the selection.
     */
    public void reset()
    {
        scrollY = 0;
        if (content != null)
            content.y = 0;
        refresh();
    }
}
