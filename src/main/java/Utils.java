/**
 * Static helpers of the canvas.
 */
public final class Utils
{
	/**
	 * Queues an event for the next frame; GameUtil.queueEvent under the name the canvas calls.
	 */
	public static void postEvent(short type, short arg1, short arg2, short arg3, tetrisrevolution app)
	{
		// While the app is stopping or suspended, every event is dropped except type 6.
		if (!app.stopping && !app.suspended || type == 6)
		{
			if (type == 5)
			{
				app.stopping = true;
				synchronized (app.eventQueue)
				{
					app.eventCount = 0;
				}
			}
			synchronized (app.eventQueue)
			{
				// type 1 while fewer than 5 wait, types 5 and 6 up to 8, the others up to 6
				int limit = type == 1 ? 5 : type == 5 || type == 6 ? 8 : 6;
				if (app.eventCount < limit)
					app.eventQueue[app.eventCount++] = (long) type << 48 | (long) arg1 << 32 & 0xffff00000000L | (long) arg2 << 16 & 0xffff0000L | arg3 & 0xffffL;
			}
		}
	}
}
