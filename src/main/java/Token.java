/**
 * Family B's text: UTF-16 characters in text, ended by a 0 where the text is shorter than the
 * array (family A's Text under B's name).
 */
public final class Token
{
	public short[] text;

	public Token()
	{
		this.text = new short[1];
	}

	public Token(String value)
	{
		this.text = new short[value.length() + 1];
		for (int i = 0; i < value.length(); i++) {
			this.text[i] = (short) value.charAt(i);
		}
	}

	public Token(Token source)
	{
		this(source.text, 0, Token.length(source.text));
	}

	public Token(short[] chars, int offset, int count)
	{
		this.text = new short[count + 1];
		System.arraycopy(chars, offset, this.text, 0, count);
	}

	public Token(short[] chars)
	{
		this(chars, 0, Token.length(chars));
	}

	public Token(int value)
	{
		short[] digits = new short[16];
		int start = GameUtil.formatInt(digits, value);
		this.text = new short[16 - start + 1];
		System.arraycopy(digits, start, this.text, 0, 16 - start);
	}

	public Token(ByteString source)
	{
		this(source.toString());
	}

	/**
	 * The characters before the first 0 (all of them when there is none).
	 */
	public static int length(short[] chars)
	{
		return GameData.textLength(chars);
	}

	public final String toString()
	{
		return new String(GameUtils.toChars(this.text, 0, Token.length(this.text)));
	}
}
