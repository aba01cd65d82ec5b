public final class ShortText
{
    public short[] chars;

    public ShortText()
    {
        // This gives an empty text backed by a one-element array with length 0.
        Utils.setChars(new short[]
        {
            0
        }, 0, 0, this);
    }

    public ShortText(int n)
    {
        short[] array = new short[16];

        // formatNumber fills the 16 slots and returns the start index. The text is the last 16 -
        // skip slots.
        int skip = Utils.formatNumber(array, n);

        Utils.setChars(array, skip, 16 - skip, this);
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

    public ShortText(ShortText st)
    {
        // Only textLength characters are copied, not the whole backing array.
        Utils.setChars(st.chars, 0, Game.textLength(st.chars), this);
    }

    public ShortText(ShortText st, int start, int n)
    {
        // This takes n characters from st starting at start, with no length lookup.
        Utils.setChars(st.chars, start, n, this);
    }

    public ShortText(short[] arr)
    {
        Utils.setChars(arr, 0, Game.textLength(arr), this);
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
