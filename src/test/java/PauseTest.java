import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 8 and 17 (issue 9), through the app in a running game: the pause stops the game and resume
 * goes on from where it was; restart plays the mode afresh; hiding the canvas suspends the loop
 * (only event 6 is queued) and showing it posts 7 and opens the pause, as pausing the MIDlet and
 * starting it again do; leaving the game is asked
 * first (no keeps the game, yes goes to the top menu).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest extends Emulator
{
	static GameScene play;

	static boolean playing()
	{
		return play.state == 6 && play.state2 == 3 && play.dialog3 == null && play.player != null && play.player.current != null;
	}

	/** Whether the pause panel (dialog 3) is up and the game stands. */
	static boolean paused()
	{
		return play.mode == 3 && play.dialog3 instanceof ScoreStage && play.state2 == 6;
	}

	/** Top menu, Play, start, the first mode's first level, start, the tips, then play. */
	@BeforeClass
	public static void intoAGame() throws Exception
	{
		topMenu();
		modeSelect();
		play = playScreen();
		// a game starts paused: its first row (resume) goes on
		assertTrue(waitFor(PauseTest::paused, 5000));
		key(FIRE);
		assertTrue("playing", waitFor(PauseTest::playing, 5000));
	}

	@Test
	public void a_pauseStopsTheGameAndResumeGoesOn() throws Exception
	{
		GameSession game = play.player;
		key(SOFT_RIGHT);
		assertTrue(waitFor(PauseTest::paused, 5000));
		Piece piece = game.current;
		int row = piece.row;
		int column = piece.column;
		int elapsed = game.elapsed;
		Thread.sleep(2500);
		assertSame(piece, game.current);
		assertEquals(row, piece.row);
		assertEquals(column, piece.column);
		assertEquals(elapsed, game.elapsed);
		// resume (the pause's first row): the same game and piece fall on
		key(FIRE);
		assertTrue(waitFor(PauseTest::playing, 5000));
		assertSame(game, play.player);
		assertTrue("the piece falls on", waitFor(() -> game.current != piece || piece.row > row, 5000));
	}

	@Test
	public void b_restartPlaysTheModeAfresh() throws Exception
	{
		GameSession game = play.player;
		int mode = game.mode;
		// the pause's second row: restart (1)
		key(SOFT_RIGHT);
		assertTrue(waitFor(PauseTest::paused, 5000));
		key(DOWN);
		key(FIRE);
		assertTrue(waitFor(() -> play.player != game && play.player != null, 5000));
		assertEquals(mode, play.player.mode);
		assertEquals(0, play.player.score.points);
		assertSame(play, current());
		// the new game starts as a game does: paused, then on with resume
		assertTrue(waitFor(PauseTest::paused, 5000));
		key(FIRE);
		assertTrue(waitFor(PauseTest::playing, 5000));
	}

	@Test
	public void c_hideSuspendsAndShowOpensThePause() throws Exception
	{
		GameSession game = play.player;
		canvas.hideNotify();
		assertTrue(Engine.loop.suspended);
		// only event 6 waits: the keys are refused while the loop is suspended
		canvas.keyPressed(DOWN);
		canvas.keyReleased(DOWN);
		assertEquals(1, Engine.loop.eventCount);
		assertEquals(6, (int) (Engine.loop.eventQueue[0] >> 48));
		Piece piece = game.current;
		int row = piece.row;
		Thread.sleep(1000);
		assertEquals(row, piece.row);
		canvas.showNotify();
		assertTrue(waitFor(PauseTest::paused, 5000));
		assertSame(game, play.player);
		assertSame(piece, game.current);
		assertEquals(row, piece.row);
		key(FIRE);
		assertTrue(waitFor(PauseTest::playing, 5000));
		// the host pausing the MIDlet (the emulator switched away) and starting it again: the same
		Engine.loop.pauseApp();
		Thread.sleep(500);
		Engine.loop.startApp();
		assertTrue(waitFor(PauseTest::paused, 5000));
		assertSame(game, play.player);
		key(FIRE);
		assertTrue(waitFor(PauseTest::playing, 5000));
	}

	@Test
	public void d_leavingIsAskedFirst() throws Exception
	{
		GameSession game = play.player;
		// the in-game menu (left soft key), its last row: leave the game (20)
		key(SOFT_LEFT);
		assertTrue(waitFor(() -> play.mode == 2 && play.dialog3 instanceof HudScreen && play.state2 == 5, 5000));
		key(UP);
		key(FIRE);
		assertTrue("asked first", waitFor(() -> play.mode == 9 && play.dialog3 instanceof LevelPanel && play.state2 == 5, 5000));
		// no (its second row): the game goes on
		key(DOWN);
		key(FIRE);
		assertTrue(waitFor(PauseTest::playing, 5000));
		assertSame(game, play.player);
		assertSame(play, current());
		// yes: the top menu
		key(SOFT_LEFT);
		assertTrue(waitFor(() -> play.mode == 2 && play.state2 == 5, 5000));
		key(UP);
		key(FIRE);
		assertTrue(waitFor(() -> play.mode == 9 && play.state2 == 5, 5000));
		key(FIRE);
		assertTrue("the top menu", waitFor(() -> current() instanceof StageScreen, 10000));
		assertNull(play.player);
		assertNotSame(play, current());
	}
}
