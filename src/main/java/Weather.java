/**
 * Where the tips screen is in its three bands of messages: the band, and a counter in each.
 * Saved as section 5.
 */
public final class Weather
{
	public int band;
	public int step;
	public int hintIndex;
	public int remarkIndex;
	public int messageIndex;
}
