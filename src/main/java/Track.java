/**
 * A save store of the app (one of ButtonPair's two): its members are family A's (H5).
 */
public final class Track
{
    // ---- a played track as GameUtil.4/.7 read it (H3) ----
    /** The player, whether the track has finished, its events and the frame it starts at. */
    public AudioPlayer player;
    public boolean finished;
    public EventList events;
    public int startFrame;

	// Family A's save store (ButtonPair's "a1"/"a2"): the record store's name, the rank of the
	// data it holds (higher is newer, -1 none) and the bytes of each section.
	public Text link;
	public int rank = -1;
	public byte[][] sections;
	public ButtonPair source;

	public Track(Text name, ButtonPair source, int count)
	{
		this.link = name;
		this.source = source;
		this.sections = new byte[count][];
	}

}
