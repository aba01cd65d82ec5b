import javax.microedition.lcdui.Graphics;

/**
 * The running app's base: the root that the canvas paints. Made once by the start, it becomes the
 * app under every name of the holder.
 */
public class Ctx
{
	public Ctx()
	{
		Engine.host.game = this;
		Engine.host.screen = this;
		Engine.host.host = this;
	}

	/**
	 * Paints the surface's clip area.
	 */
	public void paint(Surface surface)
	{
		Graphics g = ((BitmapCanvas) surface).graphics;
		g.setClip(surface.clipX, surface.clipY, surface.clipW, surface.clipH);
		g.setColor(0);
		g.fillRect(surface.clipX, surface.clipY, surface.clipW, surface.clipH);
	}
}
