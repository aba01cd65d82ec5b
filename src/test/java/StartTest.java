import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Job 1: the MIDlet starts in MicroEmulator, the loop paints frames through the canvas, and a key
 * press posted by the canvas is taken off the queue by the next frame.
 */
public class StartTest
{
	static GameCanvas start() throws Exception
	{
		Headless.main(new String[] { "--appclassloader", "system", "tetrisrevolution", "--propertiesjad", System.getProperty("midlet.jad") });
		for (int i = 0; i < 100 && (Engine.loop == null || Display.getDisplay(Engine.loop).getCurrent() == null); i++)
			Thread.sleep(50);
		return (GameCanvas) Display.getDisplay(Engine.loop).getCurrent();
	}

	@Test
	public void loopPaintsAndTakesKeys() throws Exception
	{
		GameCanvas canvas = start();
		for (int i = 0; i < 100 && !canvas.initialized; i++)
			Thread.sleep(50);
		assertTrue("the canvas painted", canvas.initialized);
		assertEquals(canvas.getWidth(), Engine.surface.viewport[2]);

		// the show event posted when the canvas came up is taken first
		for (int i = 0; i < 100 && Engine.loop.eventCount > 0; i++)
			Thread.sleep(10);
		canvas.keyPressed(Canvas_KEY_NUM5);
		for (int i = 0; i < 100 && Engine.loop.eventCount > 0; i++)
			Thread.sleep(10);
		assertEquals(0, Engine.loop.eventCount);
		assertEquals(1L << 48 | Canvas_KEY_NUM5 << 16, Kernel.events[0]);
	}

	static final int Canvas_KEY_NUM5 = 53;
}
