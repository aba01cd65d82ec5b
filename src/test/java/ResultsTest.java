import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 9, 12 and 13 (issue 10): a game that ends hands its result to the save sections through
 * the play scene's frame (Engine.updateUnit): the mode's best result, the awards and the modes
 * they open; the results countdown reveals the rank three seconds after the end, not before.
 */
public class ResultsTest extends Emulator
{
	/** A game of the mode on a play scene, ended in the frame after this one. */
	static GameSession endedGame(byte mode, int points, int lines)
	{
		GameScene scene = new GameScene(16, 524304);
		GameSession game = new GameSession(mode);
		game.scene = scene;
		scene.player = game;
		game.score.points = points;
		game.score.lines = lines;
		game.over = true;
		return game;
	}

	@BeforeClass
	public static void held() throws Exception
	{
		// the app's frames stop (as when the host pauses the MIDlet): the test steps it alone
		startHeld();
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
		// fresh progress (the other tests end games too)
		best.onCancel();
		awards.onCancel();
		assertEquals(-1, best.values[0]);
		assertFalse(awards.done[5]);

		// a game of mode 0 played to its end (topped out): its points are the mode's best, and
		// finishing mode 0 opens mode 5
		GameSession game = endedGame((byte) 0, 1200, 50);
		Engine.updateUnit(16, game);
		assertFalse(game.active);
		assertEquals(1200, best.values[0]);
		assertTrue(awards.done[5]);
		assertTrue(awards.doneFlags[5]);
		assertEquals(50, world.board.counters[0]);

		// a worse game leaves the best alone; crossing 80 rows raises the rows award to tier 1
		// once, the next game keeps the tier without raising it again
		assertEquals(0, awards.levels[1]);
		Engine.updateUnit(16, endedGame((byte) 0, 300, 30));
		assertEquals(1200, best.values[0]);
		assertEquals(1, awards.levels[1]);
		assertTrue(awards.changed[1]);
		assertFalse(awards.doneFlags[5]);
		Engine.updateUnit(16, endedGame((byte) 0, 1500, 10));
		assertEquals(1500, best.values[0]);
		assertEquals(1, awards.levels[1]);
		assertFalse(awards.changed[1]);

		// a game that does not count (mode select not passed) records nothing
		world.flags.mode = 0;
		Engine.updateUnit(16, endedGame((byte) 1, 900, 0));
		assertEquals(-1, best.values[1]);
	}

	@Test
	public void theScoresScreenListsTheBestOfEachMode() throws Exception
	{
		GameState world = ((GameMain) Engine.host.game).world;
		world.flags.mode = 1;
		Engine.updateUnit(16, endedGame((byte) 2, 4321, 0));

		// the high-score panel as the menu opens it (-20): mode 2's best in its row, mode 4
		// (locked) under the placeholder name, every row its rank
		ListScreen3 scores = new ListScreen3(null, null, null);
		scores.init();
		scores.onShow();
		Record data = scores.resource.record;
		assertEquals("4321", Engine.textToString(Engine.getField(data, 17 + 2).text));
		assertEquals("0", Engine.textToString(Engine.getField(data, 17 + 4).text));
		assertEquals(Engine.textToString(Engine.loadString(data, 4)), Engine.textToString(Engine.getField(data, 5 + 4).text));
		assertFalse(Engine.textToString(Engine.loadString(data, 4)).equals(Engine.textToString(Engine.getField(data, 5 + 2).text)));
		assertEquals("3.", Engine.textToString(Engine.getField(data, 29 + 2).text));
		// the rows' fields hang in the panel's tree (the menu's view), one row under the other
		for (int i = 5; i <= 40; i++)
			assertTrue("field " + i, inTree(Engine.getField(data, i), scores.root));
		Field third = Engine.getField(data, 17 + 2);
		assertEquals(2 * third.height, ((Drawable2) third.parent).top);
	}

	static void key(GameCanvas canvas, int code)
	{
		canvas.keyPressed(code);
		frame();
		canvas.keyReleased(code);
		frame();
	}

	static String shown(Field field)
	{
		return Engine.textToString(field.text);
	}

	@Test
	public void aGameEndShowsTheAwardPopUpThenTheResults() throws Exception
	{
		GameCanvas canvas = (GameCanvas) javax.microedition.lcdui.Display.getDisplay(Engine.loop).getCurrent();
		GameState world = ((GameMain) Engine.host.game).world;
		// the screen the boot opens leaves the way; the play screen as the tips screen makes it
		for (int i = 0; i < 200 && world.screens.current == null && world.screens.next == null; i++)
			frame();
		Context2 boot = world.screens.current != null ? world.screens.current : world.screens.next;
		if (boot != null)
		{
			Engine.host.game.scheduler.remove(boot.ticker);
			if (boot.root != null)
				Util.setRoot((Widget) null, (Widget2) boot.root);
		}
		world.screens.current = world.screens.next = world.screens.previous = world.screens.pending = null;
		world.flags.level = 7;
		world.flags.mode = 1;
		GameScene scene = new GameScene(16, 524304);
		world.screens.show(scene);
		// the game starts behind the pause; its first row (resume) lets it run
		for (int i = 0; i < 100 && !(scene.dialog3 instanceof ScoreStage && scene.state2 == 6); i++)
			frame();
		key(canvas, -5);
		for (int i = 0; i < 100 && scene.state2 != 3; i++)
			frame();
		GameSession game = scene.player;

		// the game ends one millisecond short of the play-time award's first tier (30 minutes)
		world.board.counters[16] = 1800000 - 1 - game.elapsed;
		Achievements awards = (Achievements) world.handlers[1];
		assertEquals(0, awards.levels[4]);
		game.score.points = 777;
		game.over = true;
		frame();
		// the award's pop-up shows first, its gauge at a third, over the results waiting under it
		assertEquals(1, awards.levels[4]);
		assertTrue(scene.dialog2 instanceof BattleStage);
		BattleStage award = (BattleStage) scene.dialog2;
		assertEquals(4, award.kind);
		assertSame(scene.dialog, award.parent);
		assertEquals("Play time", shown(award.icon));
		assertTrue(scene.dialog3 instanceof MessageScreen);
		assertNull(scene.dialog3.parent);
		for (int i = 0; i < 10; i++)
			frame();
		assertEquals(Engine.getScore((byte) 4, awards) * award.pad.width / 100, award.rightGauge.width - 4);

		// its soft key lets it go; the results show this game's points, the rank not yet
		key(canvas, -7);
		assertNull(scene.dialog2);
		frame();
		MessageScreen results = (MessageScreen) scene.dialog3;
		assertSame(scene.dialog, results.parent);
		Field text = (Field) Engine.getChild(0, results.target);
		assertTrue(shown(text), shown(text).endsWith("Score\n777"));
		// three seconds after the end the rank is revealed under them
		for (int i = 0; i < 60 && !world.countdown.finished; i++)
			frame();
		frame();
		assertTrue(shown(text), shown(text).contains("Score\n777\nRank\n" + world.countdown.result));
		assertEquals(777, ((InputState) world.handlers[0]).values[7]);
	}

	@Test
	public void theRankIsRevealedThreeSecondsAfterTheEnd() throws Exception
	{
		GameState world = ((GameMain) Engine.host.game).world;
		world.stats.counts[1] = 7;
		GameSession game = endedGame((byte) 0, 100, 4);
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
