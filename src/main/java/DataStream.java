/**
 * A big-endian byte stream over an array: entries are read from it, save sections are read from
 * it and written to it.
 */
public final class DataStream
{
	public byte[] data;
	// the next byte to read or write
	public int offset;
	// the bytes in use; writing past the end of data grows it
	public int length;
	// set when the stream holds something to read
	public boolean ready;

	public DataStream(byte[] data)
	{
		this.data = data;
		if (data != null)
		{
			length = data.length;
			ready = true;
		}
	}

	/**
	 * An empty stream to write into.
	 */
	public DataStream()
	{
		data = new byte[64];
		ready = true;
	}
}
