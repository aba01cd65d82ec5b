/**
 * A command channel: commands sent to it wait here until taken.
 */
public class Channel {
    public byte[] commands = new byte[16];
    public int count;
    public boolean enabled = true;
}
