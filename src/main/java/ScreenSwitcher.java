/**
 * Switches the host's channel between the entries of its source while active.
 */
public class ScreenSwitcher {

    public boolean active;
    public ScreenHost host;
    public ScreenSource source;

    public ScreenSwitcher(ScreenHost host, ScreenSource source) {
        this.host = host;
        this.source = source;
        this.active = true;
    }
}
