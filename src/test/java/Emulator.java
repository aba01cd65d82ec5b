import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The tests' one way of driving the app in MicroEmulator (each test class runs in a fresh JVM):
 * start it, send keys through its canvas, wait for a condition, step frames of a held loop, run
 * one boot event, bring it to the top menu, the mode select or a game, and see the URLs it asks
 * for.
 */
public class Emulator
{
	// MicroEmulator's key codes
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static GameCanvas canvas;
	static GameMain app;

	/** Starts the MIDlet (StartTest.start) and keeps its canvas and app. */
	static GameMain start() throws Exception
	{
		canvas = StartTest.start();
		app = (GameMain) Engine.host.game;
		return app;
	}

	/** Starts the MIDlet and stops its frames (as when the host pauses it): the test steps it. */
	static GameMain startHeld() throws Exception
	{
		start();
		Engine.loop.paused = true;
		Thread.sleep(200);
		return app;
	}

	/** Whether condition holds within ms milliseconds (polled every 50 ms). */
	static boolean waitFor(Callable<Boolean> condition, int ms) throws Exception
	{
		for (int t = 0; t < ms; t += 50)
		{
			if (condition.call())
				return true;
			Thread.sleep(50);
		}
		return condition.call();
	}

	/** A key pressed and released on the canvas while the loop runs. */
	static void key(int code) throws Exception
	{
		canvas.keyPressed(code);
		Thread.sleep(150);
		canvas.keyReleased(code);
		Thread.sleep(200);
	}

	static Context2 current()
	{
		return app.world.screens.current;
	}

	/** The app started and at its top menu, asked for as the last self-closing screen asks (-48). */
	static StageScreen topMenu() throws Exception
	{
		start();
		assertTrue(waitFor(() -> current() != null, 10000));
		GameUtils.dispatchCommand(-48, app.world.menus);
		assertTrue("the top menu", waitFor(() -> current() instanceof StageScreen && current().state == 6, 20000));
		return (StageScreen) current();
	}

	/** The mode select is current and its slide has stopped (it takes commands). */
	static boolean modeSelectReady()
	{
		return current() instanceof GameScene2 && current().state == 6 && ((GameScene2) current()).state3 == 1;
	}

	/**
	 * From the top menu, its first row (Play) selected: Play opens the start panel, whose left key
	 * starts (31) the mode select.
	 */
	static GameScene2 modeSelect() throws Exception
	{
		key(FIRE);
		assertTrue(waitFor(() -> ((StageScreen) current()).leftSoftkey.command == 31, 5000));
		key(SOFT_LEFT);
		assertTrue("the mode select", waitFor(Emulator::modeSelectReady, 10000));
		return (GameScene2) current();
	}

	/**
	 * From the mode select: the first mode, its first level and the start confirmed, then past the
	 * tips (left key) to the play screen (a game starts paused).
	 */
	static GameScene playScreen() throws Exception
	{
		GameScene2 modes = (GameScene2) current();
		key(FIRE);
		assertTrue(waitFor(() -> modes.pendingScreen instanceof LevelPanel && ((LevelPanel) modes.pendingScreen).list.selected >= 0, 5000));
		key(FIRE);
		assertTrue(waitFor(() -> modes.pendingScreen instanceof LevelPanel && ((LevelPanel) modes.pendingScreen).resourceId == Engine.CONFIRM_START, 5000));
		key(FIRE);
		assertTrue("the tips", waitFor(() -> current() instanceof TutorialScreen && ((TutorialScreen) current()).started, 10000));
		key(SOFT_LEFT);
		assertTrue("the play screen", waitFor(() -> current() instanceof GameScene && current().state == 6, 10000));
		return (GameScene) current();
	}

	static int time = 100000;

	/** One frame of the app, as the loop steps it (the loop itself is held). */
	static void frame()
	{
		Kernel.prepareFrame(Engine.loop);
		Engine.host.game.update(time);
		time += 50;
	}

	/** Runs boot event alone, as the boot queue reaches it. */
	static void bootEvent(int event, GameMain app)
	{
		EventQueue queue = new EventQueue();
		queue.readIndex = 0;
		queue.events[0] = event;
		app.world.events = queue;
		app.processCommands(0, 0);
		app.world.events = null;
	}

	/**
	 * The URLs the MIDlet asks the emulator to open (platformRequest) from now on: each message
	 * holding prefix, from prefix on.
	 */
	static Vector requests(final String prefix)
	{
		final Vector requests = new Vector();
		Message.addListener(new MessageListener()
		{
			public void showMessage(int level, String title, String text, Throwable throwable)
			{
				if (text != null && text.indexOf(prefix) >= 0)
					requests.addElement(text.substring(text.indexOf(prefix)));
			}
		});
		return requests;
	}

	/** Whether widget is root or lies in root's tree. */
	static boolean inTree(Widget2 widget, Widget2 root)
	{
		for (Widget2 w = widget; w != null; w = w.parent)
			if (w == root)
				return true;
		return false;
	}
}
