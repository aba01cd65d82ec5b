import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 10 (issue 11) through the app: the options list opened from the top menu shows every row
 * and the settings' values, and LEFT/RIGHT on a setting's row change it where the row shows it;
 * opened from the in-game menu (the play screen is screen 40), the rows -27 and -36 are off and
 * the selection passes them by.
 */
public class OptionsMenuTest extends Emulator
{
	/** The options list's row that sends code. */
	static SelectableItem row(MapScreen options, int code)
	{
		return GameUtils.findOwner(GameUtils.findChild(options.mapView, code), options.mapView);
	}

	/** The value a setting's row shows (the line of its value field). */
	static int shown(MapScreen options, int code)
	{
		return ((Field) Engine.getChild(2, row(options, code))).ix;
	}

	/** The options list is up and its first row has the keys. */
	static boolean up(Stage panel)
	{
		return panel instanceof MapScreen && panel.state == 2 && app.focus == row((MapScreen) panel, 62);
	}

	@Test
	public void optionsShowTheirValuesAndTheMenuRowsAreOffInAGame() throws Exception
	{
		StageScreen top = topMenu();
		Input input = app.world.input;

		// the top menu's Options row
		key(DOWN);
		key(FIRE);
		assertTrue("the options list", waitFor(() -> up(top.dialog), 5000));
		MapScreen options = (MapScreen) top.dialog;
		assertTrue(row(options, -27).enabled);
		assertTrue(row(options, -36).enabled);
		assertEquals(input.volume, shown(options, 62));
		assertEquals(input.difficulty, shown(options, 61));
		// RIGHT and LEFT step the vibration (the selection stays on its row) and the row shows it
		int vibration = input.vibration;
		key(DOWN);
		key(RIGHT);
		assertEquals((vibration + 1) % 3, input.vibration);
		key(LEFT);
		assertEquals((vibration + 2) % 3, input.vibration);
		assertEquals(input.vibration, shown(options, 60));
		assertSame(row(options, 60), app.focus);

		// back, then into a game: Play, start, the first mode's first level, start, the tips, resume
		key(SOFT_RIGHT);
		assertTrue("back to the top menu's list", waitFor(() -> top.mode == 0 && app.focus == top.menu.items[1], 5000));
		key(UP);
		modeSelect();
		GameScene play = playScreen();
		assertTrue(waitFor(() -> play.dialog3 instanceof ScoreStage && play.state2 == 6, 5000));
		key(FIRE);
		assertTrue(waitFor(() -> play.dialog3 == null, 5000));

		// the in-game menu (left soft key), its Options row
		key(SOFT_LEFT);
		assertTrue(waitFor(() -> play.dialog3 instanceof HudScreen && play.dialog3.state == 2, 5000));
		key(DOWN);
		key(DOWN);
		key(FIRE);
		assertTrue("the options list in the game", waitFor(() -> up(play.dialog3), 5000));
		MapScreen inGame = (MapScreen) play.dialog3;
		assertFalse(row(inGame, -27).enabled);
		assertFalse(row(inGame, -36).enabled);
		assertEquals(input.vibration, shown(inGame, 60));
		// from the difficulty, DOWN goes round to the volume, past the two rows
		key(DOWN);
		key(DOWN);
		assertSame(row(inGame, 61), app.focus);
		key(DOWN);
		assertSame(row(inGame, 62), app.focus);
	}
}
