/**
 * What a ScreenSwitcher plays into: its media channel.
 */
public class ScreenHost {

    public MediaChannel channel = new MediaChannel();

    public ScreenHost() {
    }
}
