/**
 * Tab that takes its score and digits images from the base layout. It sets maxValue to a power of
 * ten sized to the digits' free width, capped at 10000000. update only asks for a redraw.
 */
public final class SettingsTab extends BaseScreen2 {
	public SettingsTab() {
		this.lastValue = -1;
	}

	public final void create() {
		super.create();
		this.scoreImage = (Image) GameUtil.getObject(57, this.layout);
		this.digitsImage = (Image) GameUtil.getObject(58, this.layout);
		Platform.setVisible(true, this.digitsImage);
		// Largest power of ten whose digits still fit into the free width
		int digitCount = (53 - this.digitsImage.metrics[0]) / 4;
		int limit = 1;
		// Each digit is counted as 4 wide out of 53. A metrics[0] of 29 leaves 6 digits and a
		// limit of 1000000; larger counts stop at 10000000.
		for(int i = 0; i < digitCount && limit < 9999999; ++i) {
			limit *= 10;
		}

		this.maxValue = limit;
	}

	public final void update(int time, int step) {
		Platform.redraw(this);
	}

	public Image scoreImage;
	public int maxValue;
	public int lastValue;
	public Image digitsImage;
}
