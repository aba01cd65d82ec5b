/**
 * A HUD meter of the board scene.
 */
public class Meter extends MeterBase {
    public int value;
	// The display mode ScreenManager sets for the screen shown: 2 play, 3 menu or dialog, 4 other.
	public int mode;

}
