/**
 * Static helpers of the frame.
 */
public final class Kernel
{
	// the app holder
	public static AppHolder current = Engine.host;
	// the events of the current frame, as queueEvent packed them
	public static long[] events = new long[8];
	public static int eventCount;

	/**
	 * Takes the events queued since the last frame off the MIDlet's queue, for this frame.
	 */
	public static void prepareFrame(tetrisrevolution app)
	{
		synchronized (app.eventQueue)
		{
			System.arraycopy(app.eventQueue, 0, events, 0, app.eventCount);
			eventCount = app.eventCount;
			app.eventCount = 0;
		}
	}
}
