import java.io.InputStream;

/**
 * Reads bytes from an InputStream.
 */
public final class DataLoader extends DataSource
{

	/**
	 * The InputStream to read from.
	 */
	public InputStream	stream;

	public byte[]		work;

	public int			offset, limit, mark, remaining, count;

	public boolean		marked;

	public byte			type;

	public byte			lookahead;

	public byte[]		header;

	public Text namePrefix;


	/**
	 * Source-based constructor.
	 */
	public DataLoader ( Text source , int format )
	{
		this.type = (byte) format;

		this.header = new byte[4];

		this.namePrefix = new Text();

		// The file name in namePrefix is built from source with '/' and '.' characters before the
		// file is opened.
		Text slash = Ops.ofChar( (short) 0x2f );

		Text path = Ops.append( source.chars, slash );

		Ops.appendText( Ops.append( Ops.ofChar( (short) 0x2e ).chars, path ), namePrefix );

		Logic.openFile( 0x0, this );

		// If no stream was opened, the fields keep their defaults.
		if ( this.stream != null )
		{
			this.offset = 0x1000;
			this.mark = this.offset;

			int first;

			first = Logic.readInt( this );
			int second = Logic.readInt( this );

			this.limit += 0x8;

			// A zero or larger first value is replaced by the second: 0 and 500 give 500, 600 and
			// 500 give 500, 300 and 500 give 300.
			if ( first == 0x0 || second < first )
				first = second;

			this.mark = first;
			this.offset = second;

			this.remaining = first;
			// Seeks back to 0 after the two values are read.
			Ops.seek( 0x0, this );
		}
	}


	public DataLoader ( Text source , byte flag , int magic , int format )
	{
		this.type = (byte) format;
		Logic.openLoader( source , flag , magic , true , this );
	}

}
