/**
 * A save store of the app (one of ButtonPair's two): a RecordTable of the six sections, saved and
 * loaded by GameUtil.syncRecords under the store's name.
 */
public final class Track extends RecordTable
{
    // ---- a played track as GameUtil.4/.7 read it ----
    /** The player, whether the track has finished, its events and the frame it starts at. */
    public AudioPlayer player;
    public boolean finished;
    public EventList events;
    public int startFrame;

	// Family A's save store (ButtonPair's "a1"/"a2"): the record store's name, and the rank of
	// the data it holds (the table's version: higher is newer, 0 none).
	public Text link;
	public int rank;
	public ButtonPair source;

	public Track(Text name, ButtonPair source, int count)
	{
		super(new ShortText(name.chars), count);
		this.link = name;
		this.source = source;
		for (int i = 0; i < count; i++)
			add(Engine.SECTION_SIZES[i]);
	}

}
