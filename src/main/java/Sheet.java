/**
 * A frame sheet of the tile data: the frame set a tile is drawn from and the frame it shows.
 */
public class Sheet
{
	public FrameData frames;
	public int index;
}
