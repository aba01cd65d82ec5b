/*
 * Pixel-array surface that also holds the Graphics object that GameCanvas paints through.
 */
import javax.microedition.lcdui.Graphics;

public final class BitmapCanvas extends Surface
{

	public BitmapCanvas(int pixels[])
	{
		super(pixels);
	}

	public Graphics graphics;
}
