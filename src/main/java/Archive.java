/**
 * The game's resource archive: the files "/" + name + "." + block, read as one stream, with the
 * offsets of its entries once the table of contents is read (Engine.readEntry).
 */
public final class Archive
{
	public Text name;
	// the size of one block file (0: one file) and of the whole stream
	public int blockSize;
	public int totalSize;
	// the entries' offsets, one more than count (the end of the stream)
	public int[] offsets;
	public int count;
	public Entry[] entries;

	public Archive(Text name)
	{
		this.name = name;
	}
}
