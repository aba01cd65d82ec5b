import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 5 and 6 (issue 6), through the app: from the top menu to the mode select, a mode chosen
 * (a locked one refused), its info, its level and the start confirmed; then the tips screen,
 * whose key 4 steps through the tips while it holds the play screen, and the play screen after.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModeSelectTest extends Emulator
{
	@BeforeClass
	public static void toTheModeSelect() throws Exception
	{
		topMenu();
		modeSelect();
	}

	@Test
	public void a_choosingAMode() throws Exception
	{
		GameScene2 modes = (GameScene2) current();
		Flags flags = app.world.flags;
		Achievements progress = GameUtils.getProgress();
		assertEquals(12, modes.menu.itemCount);
		// a first start has the first modes open and mode 4 locked
		assertTrue(progress.done[0]);
		assertFalse(progress.done[4]);
		// each row shows the mode's name, marked by its font: bright while open, grey while locked
		Record box = Engine.loadReader(1638450);
		assertSame(GameUtil.getObject(3, box), ((Field) ((Actor2) modes.menu.items[0]).childAt(1)).font);
		assertSame(GameUtil.getObject(2, box), ((Field) ((Actor2) modes.menu.items[4]).childAt(1)).font);

		// a locked mode: FIRE picks nothing
		for (int i = 0; i < 4; i++)
			key(DOWN);
		assertTrue(waitFor(ModeSelectTest::modeSelectReady, 5000));
		assertEquals(4, modes.menu.selected);
		int level = flags.level;
		key(FIRE);
		Thread.sleep(500);
		assertNull("no dialog for a locked mode", modes.pendingScreen);
		assertEquals(level, flags.level);

		// an open mode: its level list, then its info (the list's last row, 32)
		for (int i = 0; i < 4; i++)
			key(UP);
		assertTrue(waitFor(ModeSelectTest::modeSelectReady, 5000));
		assertEquals(0, modes.menu.selected);
		key(FIRE);
		assertTrue("the level list", waitFor(() -> modes.pendingScreen instanceof LevelPanel && ((LevelPanel) modes.pendingScreen).list.selected >= 0, 5000));
		key(UP);
		key(FIRE);
		assertTrue("the mode's info", waitFor(() -> modes.pendingScreen instanceof ShopScreen && ((ShopScreen) modes.pendingScreen).panel != null, 5000));
		Text description = Engine.getString(48, -2145255361);
		assertEquals(str(description.chars), str(((ShopScreen) modes.pendingScreen).panel.text.chars));
		// back (4) to the list of modes
		key(SOFT_RIGHT);
		assertTrue(waitFor(() -> modes.state3 == 1, 5000));

		// the level is taken (35: the mode and level are recorded), the start confirmed (37)
		key(FIRE);
		assertTrue(waitFor(() -> modes.pendingScreen instanceof LevelPanel && ((LevelPanel) modes.pendingScreen).list.selected >= 0, 5000));
		key(DOWN);
		key(FIRE);
		assertTrue("the confirmation", waitFor(() -> modes.pendingScreen instanceof LevelPanel && ((LevelPanel) modes.pendingScreen).resourceId == Engine.CONFIRM_START, 5000));
		assertEquals(0, flags.level);
		assertEquals(1, flags.choice);
		key(FIRE);

		// the tips screen comes, and the play screen is asked for and held while it shows
		assertTrue("the tips screen", waitFor(() -> current() instanceof TutorialScreen && current().state == 6, 10000));
		assertTrue("the play screen is loaded", waitFor(() -> app.world.screens.next instanceof GameScene && ((TutorialScreen) current()).started, 10000));
		assertEquals(0, flags.lastLevel);
	}

	@Test
	public void b_tipsRotateAndThePlaySceneFollows() throws Exception
	{
		TutorialScreen tips = (TutorialScreen) current();
		Weather weather = app.world.weather;
		Field box = (Field) Context2.objectAt(tips.screenData, 2);
		assertTrue(tips.enabled);

		// group 7-24: the step wraps at the group's end and the next group follows
		weather.band = 0;
		weather.step = 16;
		key(RIGHT);
		assertTrue(waitFor(() -> shows(23, box), 3000));
		key(RIGHT);
		assertTrue(waitFor(() -> shows(24, box), 3000));
		assertEquals(1, weather.band);
		assertEquals(0, weather.step);
		key(RIGHT);
		assertTrue(waitFor(() -> shows(25, box), 3000));
		// the last group (34-45) wraps to the first
		weather.band = 2;
		weather.step = 11;
		key(RIGHT);
		assertTrue(waitFor(() -> shows(45, box), 3000));
		key(RIGHT);
		assertTrue(waitFor(() -> shows(7, box), 3000));

		// going on (-30, the left soft key) lets the held play screen in
		Context2 play = app.world.screens.next;
		key(SOFT_LEFT);
		assertTrue("the play screen", waitFor(() -> current() == play && play.state == 6, 10000));
		assertEquals(app.world.flags.level, ((GameScene) play).player.mode);
		// the game runs at the level picked (row 1: level 2) once its first pause is let go (FIRE)
		GameScene scene = (GameScene) play;
		assertTrue(waitFor(() -> scene.dialog3 instanceof ScoreStage && scene.state2 == 6, 5000));
		key(FIRE);
		assertTrue(waitFor(() -> GameUtil.phaseOf(scene.player.phase) > 2, 5000));
		assertEquals(2, scene.player.score.level);
		assertEquals(2, scene.player.board.level);
	}

	/** Whether the tip box shows tip index of the text pack. */
	static boolean shows(int index, Field box)
	{
		String tip = str(Engine.getRecord(index, Tips_TEXT_ID).chars);
		return tip.length() > 0 && tip.equals(str(box.text.chars));
	}

	/** The characters of a text up to its end (0). */
	static String str(short[] chars)
	{
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < chars.length && chars[i] != 0; i++)
			s.append((char) chars[i]);
		return s.toString();
	}

	static final int Tips_TEXT_ID = -2144468905;
}
