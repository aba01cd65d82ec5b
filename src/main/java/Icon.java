/**
 * A small picture on the HUD (an enemy or unit marker): the frame set and the frame it shows.
 */
public class Icon extends Widget
{
	public FrameData frames;
	public int frame;
}
