import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 2 and 3: the boot events of a first start run in order (GameMain.processCommands), the
 * screen manager brings in the first scene, and the self-closing screens (TimedStage2) close on
 * the first tick past their limit, each handing over to the next.
 */
public class BootTest
{
	/** The app under test: a first start, its loop held so the test steps the boot itself. */
	static GameMain firstStart() throws Exception
	{
		Emulator.startHeld();
		// a new app on the same (empty) record stores: its boot has not run a single frame yet
		return new GameMain();
	}

	static void waitFor(GameMain app, Class<?> screen, int state) throws Exception
	{
		ScreenManager screens = app.world.screens;
		for (int i = 0; i < 200 && !(screen.isInstance(screens.current) && screens.current.state == state); i++)
			Thread.sleep(20);
		assertTrue("current " + screens.current + " next " + screens.next + (screens.next != null ? " state " + screens.next.state : "") + " listening " + Platform.isListening(screens), screen.isInstance(screens.current));
		assertEquals(state, screens.current.state);
	}

	@Test
	public void theBootEventsRunInOrderAndTheFirstSceneIsShown() throws Exception
	{
		GameMain app = firstStart();
		EventQueue queue = app.world.events;
		// stacked by EventQueue: 2 on top, then 4, 5, 7, 8, 9
		assertEquals(5, queue.readIndex);
		int[] order = { 2, 4, 5, 7, 8, 9 };
		for (int i = 0; i < 6; i++)
			assertEquals(order[i], queue.events[5 - i]);

		// event 2: asset 0 arrives and its indicator is shown; nothing else is taken yet
		app.processCommands(0, 0);
		assertTrue(app.world.cursor.ready);
		Widget2 indicator = (Widget2) app.world.cursor.asset.record.objects[0];
		assertSame(app, indicator.parent);
		assertEquals(4, queue.readIndex);
		assertEquals(4, queue.events[queue.readIndex]);
		assertNull(app.world.screens.next);

		// 4 (no store on a first start: the older one is let go), 5, 7 (no MG_Impl: 0), 8 (the
		// first scene is asked for) and 9 (the app leaves the schedule) in the next frame
		app.processCommands(0, 0);
		assertNull(app.world.events);
		assertNull(app.world.pair.first);
		assertEquals(0, app.world.input.impl);
		assertFalse(app.scheduler.items.contains(app));
		Context2 first = app.world.screens.next;
		assertTrue(first instanceof TimedStage2);
		assertEquals(2, first.screenId);

		// the screen manager loads, fades, builds and shows it: it becomes current under the
		// app, and the indicator goes
		Engine.loop.paused = false;
		waitFor(app, TimedStage2.class, 6);
		assertSame(first, app.world.screens.current);
		assertSame(app, first.root.parent);
		assertNull(indicator.parent);
		assertTrue(app.scheduler.items.contains(first.ticker));
	}

	@Test
	public void aTimedScreenClosesOnTheFirstTickPastItsLimit() throws Exception
	{
		GameMain app = firstStart();
		Engine.loop.paused = false;
		waitFor(app, TimedStage2.class, 6);
		Engine.loop.paused = true;
		Thread.sleep(150);
		TimedStage2 splash = (TimedStage2) app.world.screens.current;
		assertEquals(3000, splash.limit);

		splash.elapsed = 0;
		for (int i = 0; i < 3; i++)
			splash.tick(0, 1000);
		// at the limit it stays
		assertSame(splash, app.world.screens.current);
		assertNull(app.world.screens.next);
		splash.tick(0, 1);
		// past it, it leaves (-2) for the next self-closing screen, and is no longer ticked
		assertSame(splash, app.world.screens.previous);
		Context2 next = app.world.screens.next;
		assertTrue(next instanceof TimedStage2);
		assertEquals(4, next.screenId);
		assertFalse(app.scheduler.items.contains(splash.ticker));

		// the next one is shown and closes by itself, as the loop's frames take it past 3083 ms
		Engine.loop.paused = false;
		waitFor(app, TimedStage2.class, 6);
		assertSame(next, app.world.screens.current);
		for (int i = 0; i < 300 && app.world.screens.current == next; i++)
			Thread.sleep(20);
		Context2 third = app.world.screens.next != null ? app.world.screens.next : app.world.screens.current;
		assertTrue(third instanceof TimedStage2);
		assertEquals(5, third.screenId);
	}
}
