/**
 * A styled frame widget of a screen entry: its frame set and style, and the line step of the
 * text laid out in it.
 */
public class Layout extends Widget
{
    public FrameData frames;
    public int style;
    public short step;
    public Token text;
}
