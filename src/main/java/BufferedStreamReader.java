import java.io.InputStream;

public final class BufferedStreamReader extends Reader
{
    public ShortText bufferMarks = new ShortText();
    public int readIndex;
    public int bufferSize;
    public int availableBytes;
    public int currentPosition;
    public int offset;

    public byte[] tempBuffer = new byte[4];

    public InputStream inputStream;

    public BufferedStreamReader(ShortText mark)
    {
        ShortText marks = bufferMarks;
        ShortText slash = Game.charText((short) 47);
        ShortText path = Game.append(mark.chars, slash);

        // The path is built as char 46, then mark, then the slash, and is stored in bufferMarks.
        Game.copy(Game.append(Game.charText((short) 46).chars, path), marks);

        Utils.open(0, this);

        if (inputStream != null)
        {
            bufferSize = 4096;

            readIndex = bufferSize;

            int first = Game.readInt(this);

            int second = Game.readInt(this);

            // The two header ints add 8 to availableBytes.
            availableBytes += 8;

            // If the first header value is 0 or larger than the second, the second is used as the
            // start position.
            if (first == 0 || second < first)
            {
                first = second;
            }
            readIndex = first;

            bufferSize = second;
            currentPosition = first;

            // The seek happens only when open produced a stream.
            Utils.seek(0, this);
        }
    }
}
