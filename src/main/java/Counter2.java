/**
 * Bit 0 and bit 1 of count are set by ScreenManager once each preload group is done.
 */
public final class Counter2 {
	public Counter2() {
		this.count = 0;
	}

	public int count;
	// the asset the counter keeps loaded (the menu's hint pictures)
	public Asset asset;

}
