public final class Text
{
	public short[] chars;

	public Text() {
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
		short[] arrayOfShort = new short[16];
		int len = Engine.formatInt(arrayOfShort, value);
		Engine.setChars(arrayOfShort, len, 16 - len, this);
	}

	public Text(Text source)
	{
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
		short[] arrayOfShort = new short[16];
		int len = Engine.formatByte(arrayOfShort, value);
		Engine.setChars(arrayOfShort, len, 16 - len, this);
	}

	public Text(short value)
	{
		short[] arrayOfShort = new short[16];
		int len = Engine.formatShort(arrayOfShort, value);
		Engine.setChars(arrayOfShort, len, 16 - len, this);
	}
}
