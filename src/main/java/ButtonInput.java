/**
 * The language the player picked; 2 means the device's language is taken.
 */
public final class ButtonInput
{
	public short state = 2;
}
