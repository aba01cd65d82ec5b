import javax.microedition.lcdui.Graphics;

/**
 * Family A's draw context: the canvas Graphics with the clip rectangle the widgets draw in and
 * the offset of the widget being drawn.
 */
public final class Level
{
	public Graphics graphics;
	public short clipX;
	public short clipY;
	public short clipWidth;
	public short clipHeight;
	// where the origin of the widget being drawn lies on the screen
	public short offsetX;
	public short offsetY;
	// set while the text being drawn lies wholly inside the clip
	public boolean unclipped;

	public Level(Graphics graphics)
	{
		this.graphics = graphics;
	}
}
