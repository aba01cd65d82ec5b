/**
 * Text stored as an array of short character codes, filled by Utils.setChars. The number
 * constructors format into a 16-slot buffer; Utils.formatNumber returns how many leading slots to
 * skip, so the text is the last 16 minus skip slots. The copy constructors measure length with
 * Game.textLength, except the form taking a start and a count, which takes exactly n. equals
 * compares another ShortText by Game.textEquals and returns false for any other type.
 */
public final class ShortText
{
    public short[] chars;

    public ShortText()
    {
        Utils.setChars(new short[]
        {
            0
        }, 0, 0, this);
    }

    public ShortText(int n)
    {
        short[] digits = new short[16];

        int skip = Utils.formatNumber(digits, n);

        Utils.setChars(digits, skip, 16 - skip, this);
    }

    public ShortText(String string)
    {
        Game.append(Utils.encode(string), this);
    }

    public final boolean equals(Object obj)
    {
        if (obj instanceof ShortText)
        {
            return Game.textEquals((ShortText)obj, this);
        }

        return false;
    }

    public ShortText(ShortText source)
    {
        Utils.setChars(source.chars, 0, Game.textLength(source.chars), this);
    }

    public ShortText(ShortText source, int start, int n)
    {
        // This takes n characters from source starting at start, with no length lookup.
        Utils.setChars(source.chars, start, n, this);
    }

    public ShortText(short[] chars)
    {
        Utils.setChars(chars, 0, Game.textLength(chars), this);
    }

    public ShortText(byte n)
    {
        short[] digits = new short[16];

        int skip = Utils.formatNumber(digits, n);

        Utils.setChars(digits, skip, 16 - skip, this);
    }

    public ShortText(short n)
    {
        short[] digits = new short[16];

        int skip = Utils.formatNumber(digits, n);

        Utils.setChars(digits, skip, 16 - skip, this);
    }
}
