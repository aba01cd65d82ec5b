/**
 * The timed steps of a mode state (gravity, lock delay): the running time and the next step.
 */
public class Scheduler extends Stopwatch
{
	public int next;

	public Scheduler()
	{
		super(0);
	}
}
