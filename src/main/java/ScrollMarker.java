/**
 * A list item that only marks a scroll stop: the list scrolls by step rows of it at a time.
 */
public final class ScrollMarker extends Drawable2
{
	public byte step;

	public final void load(Record reader)
	{
		super.load(reader);
		step = GameData.readByte(reader.input);
	}
}
