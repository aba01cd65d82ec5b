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

	public Text s;


	/**
	 * Source-based constructor.
	 */
	public DataLoader ( Text source , int format )
	{
		this.type = (byte) format;

		this.header = new byte[4];

		this.s = new Text();

		// The file name in s is built from source with '/' and '.' characters before the file is
		// opened.
		Text t1 = Ops.ofChar( (short) 0x2f );

		Text t2 = Ops.append( source.chars, t1 );

		Ops.appendText( Ops.append( Ops.ofChar( (short) 0x2e ).chars, t2 ), s );

		Logic.openFile( 0x0, this );

		// If no stream was opened, the fields keep their defaults.
		if ( this.stream != null )
		{
			this.offset = 0x1000;
			this.mark = this.offset;

			int t3;

			t3 = Logic.readInt( this );
			int t4 = Logic.readInt( this );

			this.limit += 0x8;

			// A zero or larger first value is replaced by the second: 0 and 500 give 500, 600 and
			// 500 give 500, 300 and 500 give 300.
			if ( t3 == 0x0 || t4 < t3 )
				t3 = t4;

			this.mark = t3;
			this.offset = t4;

			this.remaining = t3;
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
