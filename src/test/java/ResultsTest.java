import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 9, 12 and 13 (issue 10): a game that ends hands its result to the save sections through
 * the play scene's frame (Engine.updateUnit): the mode's best result, the awards and the modes
 * they open; the results countdown reveals the rank three seconds after the end, not before.
 */
public class ResultsTest
{
	/** A game of the mode on a play scene, ended in the frame after this one. */
	static GameSession endedGame(byte mode, int points, int lines, boolean won)
	{
		GameScene scene = new GameScene(16, 524304);
		GameSession game = new GameSession(mode);
		game.scene = scene;
		scene.player = game;
		game.score.points = points;
		game.score.lines = lines;
		scene.won = won;
		game.challenge.met = won;
		game.over = true;
		return game;
	}

	@BeforeClass
	public static void start() throws Exception
	{
		StartTest.start();
		// the app's frames stop (as when the host pauses the MIDlet): the test steps it alone
		Engine.loop.paused = true;
		Thread.sleep(200);
	}

	@Test
	public void aFinishedGameRecordsItsBestAndAwards() throws Exception
	{
		GameMain app = (GameMain) Engine.host.game;
		GameState world = app.world;
		InputState best = (InputState) world.handlers[0];
		Achievements awards = (Achievements) world.handlers[1];
		// the mode select marks the game as one that counts
		world.flags.mode = 1;
		world.board.counters[0] = 0;
		assertEquals(-1, best.values[0]);
		assertFalse(awards.done[5]);

		// a won game of mode 0: its points are the mode's best, and winning mode 0 opens mode 5
		GameSession game = endedGame((byte) 0, 1200, 50, true);
		Engine.updateUnit(16, game);
		assertFalse(game.active);
		assertEquals(1200, best.values[0]);
		assertTrue(awards.done[5]);
		assertTrue(awards.doneFlags[5]);
		assertEquals(50, world.board.counters[0]);

		// a worse game leaves the best alone; crossing 80 rows raises the rows award to tier 1
		// once, the next game keeps the tier without raising it again
		assertEquals(0, awards.levels[1]);
		Engine.updateUnit(16, endedGame((byte) 0, 300, 30, true));
		assertEquals(1200, best.values[0]);
		assertEquals(1, awards.levels[1]);
		assertTrue(awards.changed[1]);
		assertFalse(awards.doneFlags[5]);
		Engine.updateUnit(16, endedGame((byte) 0, 1500, 10, true));
		assertEquals(1500, best.values[0]);
		assertEquals(1, awards.levels[1]);
		assertFalse(awards.changed[1]);

		// a game that does not count (mode select not passed) records nothing
		world.flags.mode = 0;
		Engine.updateUnit(16, endedGame((byte) 1, 900, 0, true));
		assertEquals(-1, best.values[1]);
	}

	@Test
	public void theScoresScreenListsTheBestOfEachMode() throws Exception
	{
		GameState world = ((GameMain) Engine.host.game).world;
		world.flags.mode = 1;
		Engine.updateUnit(16, endedGame((byte) 2, 4321, 0, true));

		// the high-score panel as the menu opens it (-20): mode 2's best in its row, mode 4
		// (locked) under the placeholder name, every row its rank
		ListScreen3 scores = new ListScreen3(null, null, null);
		scores.init();
		scores.onShow();
		Record data = scores.resource.record;
		assertEquals("4321", Engine.textToString(Engine.getField(data, 17 + 2).frameTimer));
		assertEquals("0", Engine.textToString(Engine.getField(data, 17 + 4).frameTimer));
		assertEquals(Engine.textToString(Engine.loadString(data, 4)), Engine.textToString(Engine.getField(data, 5 + 4).frameTimer));
		assertFalse(Engine.textToString(Engine.loadString(data, 4)).equals(Engine.textToString(Engine.getField(data, 5 + 2).frameTimer)));
		assertEquals("3.", Engine.textToString(Engine.getField(data, 29 + 2).frameTimer));
	}

	@Test
	public void theRankIsRevealedThreeSecondsAfterTheEnd() throws Exception
	{
		GameState world = ((GameMain) Engine.host.game).world;
		world.stats.counts[1] = 7;
		GameSession game = endedGame((byte) 0, 100, 4, false);
		game.score.stats.clears[4] = 1;
		Engine.updateUnit(16, game);
		CountdownState countdown = world.countdown;
		assertTrue(Engine.host.game.scheduler.items.contains(countdown.ticker));
		countdown.ticker.tick(0, 1500);
		countdown.ticker.tick(0, 1499);
		assertFalse(countdown.finished);
		countdown.ticker.tick(0, 1);
		assertTrue(countdown.finished);
		// the game's four-row clear joined the statistics the rank is read from
		assertEquals(8, countdown.result);
	}
}
