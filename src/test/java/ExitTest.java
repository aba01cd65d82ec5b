import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 18: the menu's exit (-109 to the app) posts the stop event; the loop's next frame takes it,
 * ends the loop and quits (quitGame), asking the platform for the exit URL only when
 * openUrlOnExit.
 */
public class ExitTest
{
	@Test
	public void exitStopsTheLoopAndOpensTheUrlOnlyWhenAsked() throws Exception
	{
		// the URLs the MIDlet asks the emulator to open
		Vector requests = Emulator.requests("http://exit.example/");
		GameMain app = SaveTest.boot();
		tetrisrevolution midlet = Engine.loop;
		midlet.exitUrl = "http://exit.example/";
		midlet.openUrlOnExit = false;

		// the loop runs again and takes the stop event in its next frame
		midlet.paused = false;
		app.handleKey(null, -109, 0);
		assertTrue("the stop event is queued", midlet.stopping);
		for (int i = 0; i < 100 && !midlet.stopped; i++)
			Thread.sleep(20);
		assertTrue(midlet.stopped);
		assertTrue(midlet.exiting);
		Thread.sleep(300);
		assertEquals(0, requests.size());

		midlet.openUrlOnExit = true;
		GameUtil.quitGame(midlet);
		for (int i = 0; i < 100 && requests.isEmpty(); i++)
			Thread.sleep(20);
		assertFalse(requests.isEmpty());
	}
}
