import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 4: the top menu (StageScreen) takes the canvas's keys: UP and DOWN move its selection, FIRE
 * sends the selected row's command (a panel opens over the menu, or the menu leaves for the mode
 * select), the panel's back key (command 4) steps back to the menu. The raw key codes of the
 * device become the key ids the screens test (translateKeyCode).
 */
public class MainMenuTest extends Emulator
{
	static Context2 waitFor(Class<?> screen) throws Exception
	{
		ScreenManager screens = app.world.screens;
		for (int i = 0; i < 300 && !(screen.isInstance(screens.current) && screens.current.state == 6); i++)
			Thread.sleep(20);
		assertTrue("current " + screens.current, screen.isInstance(screens.current));
		return screens.current;
	}

	/** A key pressed and released on the canvas, each taken by a frame. */
	static void press(int code) throws Exception
	{
		canvas.keyPressed(code);
		for (int i = 0; i < 100 && Engine.loop.eventCount > 0; i++)
			Thread.sleep(10);
		canvas.keyReleased(code);
		for (int i = 0; i < 100 && Engine.loop.eventCount > 0; i++)
			Thread.sleep(10);
		Thread.sleep(250);
	}

	/** Waits until the panel of the menu hangs in its tree and holds the focus. */
	static void waitForPanel(StageScreen menu, Class<?> panel) throws Exception
	{
		for (int i = 0; i < 200 && !(panel.isInstance(menu.dialog) && menu.dialog.parent == menu.layer && holdsFocus(menu.dialog)); i++)
			Thread.sleep(20);
		assertTrue("panel " + menu.dialog, panel.isInstance(menu.dialog));
		assertSame(menu.layer, menu.dialog.parent);
		assertTrue("the panel has the focus", holdsFocus(menu.dialog));
	}

	static boolean holdsFocus(Widget2 panel)
	{
		return inTree(app.focus, panel);
	}

	@Test
	public void keysMoveTheSelectionOpenPanelsAndStepBack() throws Exception
	{
		StageScreen menu = topMenu();
		Panel3 rows = menu.choice;
		assertEquals(0, rows.selected);
		assertSame(rows.items[0], app.focus);

		// DOWN moves the selection (and its mark) to the options row
		press(DOWN);
		assertEquals(1, rows.selected);
		assertSame(rows.items[1], app.focus);
		SelectableItem options = (SelectableItem) rows.items[1];
		assertEquals(-19, options.code);
		assertTrue(options.target.visible);
		assertFalse(((SelectableItem) rows.items[0]).target.visible);

		// FIRE sends -19: panel 0, the options list, comes over the menu
		press(FIRE);
		assertEquals(4, menu.mode);
		waitForPanel(menu, MapScreen.class);
		Stage panel = menu.dialog;

		// the right soft key is the panel's back (4): the menu takes the focus again, its row kept
		assertEquals(4, menu.rightSoftkey.command);
		press(SOFT_RIGHT);
		assertEquals(0, menu.mode);
		assertEquals(3, panel.state);
		assertEquals(1, rows.selected);
		assertSame(rows.items[1], app.focus);

		// Play (12) opens panel 2; its left key (31) leaves for the mode select
		press(UP);
		assertEquals(12, ((SelectableItem) rows.items[0]).code);
		press(FIRE);
		assertEquals(3, menu.mode);
		waitForPanel(menu, BattleScreen.class);
		assertEquals(31, menu.leftSoftkey.command);
		assertEquals(34, menu.rightSoftkey.command);
		press(SOFT_LEFT);
		assertEquals(8, menu.mode);
		assertTrue(app.world.flags.pending);
		waitFor(GameScene2.class);
	}

	@Test
	public void rawKeyCodesBecomeTheKeyIdsTheScreensTest() throws Exception
	{
		StartTest.start();
		Ctx ctx = Engine.host.game;
		// the arrows and FIRE through the canvas's game actions, the soft keys as the device sends them
		int[][] keys = { { UP, 1 }, { DOWN, 2 }, { -3, 3 }, { -4, 4 }, { FIRE, 20 }, { SOFT_LEFT, 26 }, { SOFT_RIGHT, 27 },
				{ '*', 17 }, { '#', 18 }, { -8, 23 } };
		for (int i = 0; i < keys.length; i++)
			assertEquals("key " + keys[i][0], keys[i][1], ctx.keyId(keys[i][0]));
		// the digits 0-9 are 7-16, ahead of any game action the device gives them (2 is UP)
		for (int digit = 0; digit <= 9; digit++)
			assertEquals(7 + digit, ctx.keyId('0' + digit));
		// the soft keys are what the screens' keys are bound to: left selects (5), right goes back (6)
		assertEquals(5, ctx.keyActions[ctx.keyId(SOFT_LEFT)]);
		assertEquals(6, ctx.keyActions[ctx.keyId(SOFT_RIGHT)]);
		assertEquals(5, ctx.keyActions[ctx.keyId(FIRE)]);
	}
}
