import java.io.InputStream;

public final class BufferedStreamReader extends Reader
{
    public ShortText namePrefix = new ShortText();
    public int blockLength;
    public int totalSize;
    public int blockOffset;
    public int blockSize;
    public int blockIndex;

    public byte[] tempBuffer = new byte[4];

    public InputStream input;

    public BufferedStreamReader(ShortText name)
    {
        ShortText slash = Game.charText((short) 47);
        ShortText path = Game.append(name.chars, slash);

        // The prefix is built as the slash, then name, then char 46 ("/name."), and is stored in
        // namePrefix; openStreamAt appends the block index.
        Game.copy(Game.append(Game.charText((short) 46).chars, path), namePrefix);

        Utils.open(0, this);

        if (input != null)
        {
            totalSize = 4096;

            blockLength = totalSize;

            int first = Game.readInt(this);

            int second = Game.readInt(this);

            // The two header ints add 8 to blockOffset.
            blockOffset += 8;

            // If the first header value is 0 or larger than the second, the second is used as the
            // block size.
            if (first == 0 || second < first)
            {
                first = second;
            }
            blockLength = first;

            totalSize = second;
            blockSize = first;

            // The seek happens only when open produced a stream.
            Utils.seek(0, this);
        }
    }
}
