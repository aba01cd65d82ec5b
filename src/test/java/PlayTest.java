import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 7 (issue 8): the play scene runs a game on GameUtil's rules; and the rules' faults the
 * play scene met: hold once a turn, soft drop ending on release, the level rising with the lines.
 */
public class PlayTest extends Emulator
{
	/** A game of mode 3 shown by a bare scene, stepped until its first piece falls. */
	static GameSession start(int type)
	{
		GameSession g = new GameSession((byte) 3);
		g.scene = new Scene(16, 0)
		{
		};
		g.scene.game = g;
		// the pieces to come, drawn in advance (type -1: from the bag)
		if (type >= 0)
		{
			for (int i = 0; i < 128; i++)
				g.queue.slots[0][i] = type;
			g.queue.slotCount = 128;
		}
		GameUtil.setPhase((byte) 1, g.phase);
		step(g, 0);
		return g;
	}

	/** Steps the game until its piece falls (phase 4) again, or at most ms milliseconds. */
	static void step(GameSession g, int ms)
	{
		for (int t = 0; t <= ms || GameUtil.phaseOf(g.phase) != 4 && t < ms + 2000; t += 10)
		{
			GameUtil.stepGame(10, g);
			if (g.over)
				return;
		}
	}

	// ---- the play scene in the running program ----

	/**
	 * A key pressed and released on the canvas (a keypad code), with a frame after each; none
	 * after the frame the game ended in (the results are another job's).
	 */
	static void key(int code, GameSession g)
	{
		canvas.keyPressed(code);
		frame();
		canvas.keyReleased(code);
		if (!g.over)
			frame();
	}

	/** Frames until the scene's game lets its piece fall (phase 4), or it is over. */
	static void untilFalling(GameSession g)
	{
		for (int i = 0; i < 100 && GameUtil.phaseOf(g.phase) != 4 && !g.over; i++)
			frame();
	}

	@Test
	public void aScriptedGameThroughThePlayScene() throws Exception
	{
		canvas = StartTest.start();
		GameState world = Engine.world();
		for (int i = 0; i < 100 && world.screens.current == null && world.screens.next == null; i++)
			Thread.sleep(50);
		// from here the test steps the frames; the screen the boot opened leaves the way
		Engine.loop.paused = true;
		Thread.sleep(300);
		Context2 shown = world.screens.current != null ? world.screens.current : world.screens.next;
		if (shown != null)
		{
			Engine.host.game.scheduler.remove(shown.ticker);
			if (shown.root != null)
				Util.setRoot((Widget) null, (Widget2) shown.root);
		}
		world.screens.current = world.screens.next = world.screens.previous = world.screens.pending = null;

		// the play screen as the tips screen makes it, for mode 3 picked on the mode select
		world.flags.level = 3;
		world.flags.mode = 1;
		GameScene scene = new GameScene(16, 524304);
		world.screens.show(scene);
		for (int i = 0; i < 50 && scene.player == null; i++)
			frame();
		GameSession g = scene.player;
		// every piece to come is an I (the queue's pre-drawn types)
		for (int i = 0; i < 128; i++)
			g.queue.slots[0][i] = 0;
		g.queue.slotCount = 128;
		// the game starts behind the pause panel; its first row (resume), picked with the select
		// key, lets it run
		for (int i = 0; i < 50 && !(scene.dialog3 instanceof ScoreStage && scene.state2 == 6); i++)
			frame();
		assertEquals(0, GameUtil.phaseOf(g.phase) & ~1);
		key(KEY_FIRE, g);
		assertEquals(null, scene.dialog3);
		untilFalling(g);
		assertEquals(3, scene.state2);
		assertEquals(6, scene.state);

		// pieces fall
		Piece first = g.current;
		int row = first.row;
		for (int i = 0; i < 25; i++)
			frame();
		assertSame(first, g.current);
		assertTrue(first.row > row);

		// two I pieces lying flat fill columns 0-7 of the bottom row, two standing ones 8 and 9
		while (g.current.column > 1)
			key(KEY_4, g);
		// a hard drop scores 2 a row
		int drops = 2 * (39 - g.current.row);
		key(KEY_2, g);
		assertEquals(drops, g.score.points);
		untilFalling(g);
		key(KEY_6, g);
		drops += 2 * (39 - g.current.row);
		key(KEY_2, g);
		untilFalling(g);
		for (int column = 8; column <= 9; column++)
		{
			key(KEY_1, g);
			assertEquals(3, g.current.rotation);
			while (g.current.column < column)
				key(KEY_6, g);
			drops += 2 * (38 - g.current.row);
			key(KEY_2, g);
			untilFalling(g);
		}
		assertEquals(1, g.score.lines);
		assertEquals(drops + 100, g.score.points);
		assertEquals(0, g.board.rows[35].blockCount);
		assertEquals(2, g.board.rows[39].blockCount);
		// the side panel shows the new score
		for (int i = 0; i < 2; i++)
			frame();
		assertEquals(String.valueOf(g.score.points), Engine.textToString(scene.gauge.owner.text));

		// the stack reaches the top: the game ends and hands over to the results
		for (int n = 0; n < 30 && !g.over; n++)
		{
			key(KEY_2, g);
			untilFalling(g);
		}
		assertTrue(g.over);
		assertEquals(7, GameUtil.phaseOf(g.phase));
		assertTrue(scene.dialog3 instanceof MessageScreen);
		assertEquals(15, scene.mode);
		// a game played to its end is the mode's best
		assertEquals(g.score.points, ((InputState) world.handlers[0]).values[3]);
	}

	static final int KEY_1 = 49, KEY_2 = 50, KEY_4 = 52, KEY_6 = 54, KEY_FIRE = -5;

	static boolean act(int action, boolean down, GameSession g)
	{
		return GameUtil.handleAction((byte) action, down, new InputContext(g));
	}

	@Test
	public void holdIsTakenOnceATurn()
	{
		GameSession g = start(-1);
		Piece first = g.current;
		act(6, true, g);
		assertSame(first, g.held);
		Piece second = g.current;
		assertNotSame(first, second);
		// a second hold in the same turn is refused
		act(6, true, g);
		assertSame(first, g.held);
		assertSame(second, g.current);
		// once the piece has landed the next one may swap with the held one
		act(3, true, g);
		step(g, 0);
		Piece third = g.current;
		act(6, true, g);
		assertSame(first, g.current);
		assertSame(third, g.held);
		assertEquals(20, g.current.row);
	}

	@Test
	public void softDropEndsOnRelease()
	{
		GameSession g = start(0);
		int row = g.current.row;
		act(2, true, g);
		assertEquals(row + 1, g.current.row);
		// held down, the piece falls a row every step delay (a fourteenth of the level's)
		GameUtil.stepGame(g.board.levelDelay / 14 + 1, g);
		assertEquals(row + 2, g.current.row);
		assertEquals(2, g.score.points);
		act(2, false, g);
		row = g.current.row;
		for (int i = 0; i < 9; i++)
			GameUtil.stepGame(100, g);
		assertTrue("fell " + (g.current.row - row), g.current.row - row <= 1);
		assertEquals(2, g.score.points);
	}

	@Test
	public void levelRisesAfterTenLines()
	{
		GameSession g = start(0);
		Board board = g.board;
		assertEquals(1, g.score.level);
		assertEquals(1000, board.levelDelay);
		// rows 30-39 full but for column 0
		for (int row = 30; row < 40; row++)
			for (int col = 1; col < 10; col++)
			{
				Piece p = new Piece((byte) 7);
				p.board = board;
				GameUtil.setCell(col, p.blocks[0], board.rows[row]);
			}
		board.top = 30;
		// three I pieces stood up in column 0 clear 4, 4 and the last 2 rows
		for (int n = 0; n < 3; n++)
		{
			act(5, true, g);
			while (g.current.column > 0)
				act(0, true, g);
			act(3, true, g);
			step(g, 0);
		}
		assertEquals(10, g.score.lines);
		assertEquals(2, g.score.level);
		assertEquals(900, board.levelDelay);
		// what was left of the last I fell into the two bottom rows
		assertEquals(1, board.rows[39].blockCount);
		assertEquals(1, board.rows[38].blockCount);
		assertEquals(38, board.top);
		assertFalse(g.over);
	}
}
