import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 20: keys typed on the keypad go through the app's key path (Ctx.onFrameEvent -> onKey ->
 * matchControls); four keys in order run their control once, a wrong key restarts the match, and
 * the unlock-all code (5 3 9 7) unlocks every mode.
 */
public class CodesTest
{
	static int runs;

	/** Types the digits as the canvas's key presses (event 1) and releases (event 2). */
	static void type(GameMain app, String keys)
	{
		for (int i = 0; i < keys.length(); i++)
		{
			app.onFrameEvent((short) 1, (short) 0, (short) keys.charAt(i), (short) 0);
			app.onFrameEvent((short) 2, (short) 0, (short) keys.charAt(i), (short) 0);
		}
	}

	@Test
	public void typedCodeRunsItsControlOnce() throws Exception
	{
		GameMain app = SaveTest.boot();
		// control 22 (save, 7 3 6 7) is counted instead of run
		ControlState counter = new ControlState()
		{
			public void onEvent(int argument)
			{
				runs++;
			}
		};
		Engine.registerControl(22, new int[] { 14, 10, 13, 14 }, 4, 0, counter);
		app.world.controls[22] = counter;

		type(app, "7367");
		assertEquals(1, runs);
		type(app, "736167");
		assertEquals(1, runs);
		type(app, "7367");
		assertEquals(2, runs);

		type(app, "5397");
		Achievements progress = GameUtils.getProgress();
		for (int i = 0; i < 12; i++)
			assertTrue(progress.done[i]);
	}
}
