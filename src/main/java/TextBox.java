/**
 * A widget that shows a text in a box: alignment (1 centred), wrapping and the frame set it is
 * drawn with.
 */
public class TextBox extends Sprite {

    public byte align;
    public boolean wrap;
    public ShortText text;
    public Frames frames;
    public Font font;
    public int lineCount;
    /** Start of each wrapped line in text. */
    public int[] lineStarts;

    public TextBox() {
    }
}
