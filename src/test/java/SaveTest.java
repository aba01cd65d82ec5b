import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 14: the progress GameMain.resetPanels writes (through Engine.saveState, as the play scene
 * does at a game's end) is read back by the boot of a second start; the two stores take turns,
 * and a store whose checksum fails is passed over for the other.
 */
public class SaveTest
{
	/**
	 * Starts the MIDlet, waits for the boot events (GameMain.processCommands) to end, and then
	 * holds the loop so the test drives the app alone.
	 */
	static GameMain boot() throws Exception
	{
		StartTest.start();
		GameMain app = (GameMain) Engine.host.game;
		for (int i = 0; i < 250 && app.world.events != null; i++)
			Thread.sleep(20);
		assertNull("the boot events ran", app.world.events);
		Engine.loop.paused = true;
		Thread.sleep(150);
		return app;
	}

	/**
	 * A second start of the app on the same record stores: a new GameMain runs its boot events.
	 */
	static GameMain restart() throws Exception
	{
		GameMain app = new GameMain();
		for (int i = 0; i < 250 && app.world.events != null; i++)
		{
			app.tick(0, 0);
			Thread.sleep(2);
		}
		assertNull("the boot events ran", app.world.events);
		return app;
	}

	static String name(Track store)
	{
		return Engine.textToString(store.link);
	}

	@Test
	public void progressIsReadBackAndABadStoreIsPassedOver() throws Exception
	{
		GameMain app = boot();
		// a game ended: the mode's best result, a mode unlocked, an option changed
		((InputState) app.world.handlers[0]).values[3] = 1234;
		Engine.achievements().done[5] = true;
		app.world.input.vibration = 2;
		String first = name(app.world.pair.second);
		Engine.saveState(app.world.player);

		GameMain second = restart();
		assertEquals(1234, ((InputState) second.world.handlers[0]).values[3]);
		assertTrue(((Achievements) second.world.handlers[1]).done[5]);
		assertEquals(2, second.world.input.vibration);
		// the next save goes to the other store
		String other = name(second.world.pair.second);
		assertFalse(first.equals(other));

		((InputState) second.world.handlers[0]).values[3] = 99;
		Engine.saveState(second.world.player);
		assertEquals(99, ((InputState) restart().world.handlers[0]).values[3]);

		// the newer store is spoilt: the older one is read, and the next save overwrites the bad one
		RecordStore store = RecordStore.openRecordStore(other, false);
		int id = store.getNextRecordID() - 1;
		byte[] data = store.getRecord(id);
		data[data.length - 1] ^= 1;
		store.setRecord(id, data, 0, data.length);
		store.closeRecordStore();
		GameMain third = restart();
		assertEquals(1234, ((InputState) third.world.handlers[0]).values[3]);
		assertEquals(other, name(third.world.pair.second));
	}
}
