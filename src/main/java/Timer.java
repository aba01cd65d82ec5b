/**
 * Holds an owner and starts with delay 300, phase and state at zero.
 */
public final class Timer {

	public Engine owner;
	public int delay, state;
	public int phase;
	
	public Timer(Engine owner) {
		this.owner = owner;
		
		delay = 300;
		phase = 0;
		state = 0;
	}
	
}
