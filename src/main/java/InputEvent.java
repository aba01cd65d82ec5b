/**
 * A key event as a Listener takes it: the event code (-119 down, -120 repeated, -121 up) and the
 * key id.
 */
public class InputEvent
{
	public int code;
	public int key;
}
