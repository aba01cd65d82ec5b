/**
 * A touch on the screen as a Listener takes it: the point touched.
 */
public class TileMap2
{
	public int x;
	public int y;
}
