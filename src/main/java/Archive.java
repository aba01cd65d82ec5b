/**
 * The game's resource archive: the files "/" + name + "." + block, read as one stream, with the
 * table of contents once it is read (Engine.readEntry).
 */
public final class Archive
{
	public Text name;
	// the block reader over the files, and the table of contents with the entries' offsets
	public BufferedStreamReader reader;
	public TableHolder table;
	public int count;
	public Entry[] entries;

	public Archive(Text name)
	{
		this.name = name;
	}
}
