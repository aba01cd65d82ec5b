/**
 * A text bar: an image frame at x, y with a line of text, drawn offsetX, offsetY from its place.
 */
public class Bar extends Widget
{
    public Image image;
    public Token text;
    public int offsetX;
    public int offsetY;
    // Whether the bar sizes itself to its text.
    public boolean fitText;

    public Bar()
    {
    }

    public Bar(int x, int y, Image image)
    {
        this(x, y, image, true);
    }

    public Bar(int x, int y, Image image, boolean fitText)
    {
        this.x = (short) x;
        this.y = (short) y;
        this.image = image;
        this.fitText = fitText;
        if (image != null) {
            this.width = image.width;
            this.height = image.height;
        }
    }
}
