/**
 * Starts with current at -1 and a ten-slot history, and registers itself with the platform for six
 * key codes.
 */
public final class KeyState {
	public int current;
	
	public int[] history = null;
	public boolean pressed;
	
	public KeyState() {
		current = -1;
		
		history = new int[10];
		
		Platform.registerKey(9, this);
		Platform.registerKey(8, this);
		Platform.registerKey(7, this);
		Platform.registerKey(5, this);
		Platform.registerKey(4, this);
		Platform.registerKey(2, this);
	}
}
