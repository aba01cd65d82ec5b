/**
 * Wraps a short array of characters. Each constructor fills it through Engine.setChars with a
 * source, start and count. Numeric values are formatted into a 16-slot buffer whose digits run
 * from the returned start to the end, so a start of 13 gives 3 characters. equals compares only
 * against other Text objects.
 */
public final class Text
{
	public short[] chars;

	public Text() {
		// An empty text is backed by one slot with a count of 0.
		Engine.setChars(new short[]{0}, 0, 0, this);
	}

	public Text(String value)
	{
		Engine.copyText(Engine.toText(value), this);
	}

	public final boolean equals(Object obj)
	{
		if ((obj instanceof Text))
		{
			return Engine.textEquals((Text)obj, this);
		}

		return false;
	}

	public Text(int value)
	{
		short[] digits = new short[16];
		int start = Engine.formatInt(digits, value);
		Engine.setChars(digits, start, 16 - start, this);
	}

	public Text(Text source)
	{
		// Copies only GameUtils.length of the source characters.
		Engine.setChars(source.chars, 0, GameUtils.length(source.chars), this);
	}

	public Text(Text source, int start, int count)
	{
		Engine.setChars(source.chars, start, count, this);
	}

	public Text(short[] value)
	{
		Engine.setChars(value, 0, GameUtils.length(value), this);
	}

	public Text(byte value)
	{
		short[] digits = new short[16];
		int start = Engine.formatByte(digits, value);
		Engine.setChars(digits, start, 16 - start, this);
	}

	public Text(short value)
	{
		short[] digits = new short[16];
		int start = Engine.formatShort(digits, value);
		Engine.setChars(digits, start, 16 - start, this);
	}
}
