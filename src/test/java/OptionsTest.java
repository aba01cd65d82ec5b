import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 10 (issue 11): the options keys go through the settings commands (OptionSetting 14-16,
 * then -16); the volume reaches the mixer and is kept by the save.
 */
public class OptionsTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		// the app's frames stop (as when the host pauses the MIDlet): the test steps it alone
		Emulator.startHeld();
	}

	@Test
	public void volumeOffReachesTheMixerAndSurvivesSaveAndLoad() throws Exception
	{
		GameMain app = (GameMain) Engine.host.game;
		GameState world = app.world;
		AudioMixer mixer = GameUtil.getMixer();

		// setting 14 takes volume 3; the sound key (62 on the options list) turns it off
		world.controls[14].onEvent(3);
		assertEquals(3, world.input.volume);
		assertEquals(255, mixer.volume);
		GameUtils.dispatch(62, world.screens);
		assertEquals(0, world.input.volume);
		assertEquals(0, mixer.volume);
		// 60 and 61 step vibration and difficulty round 0-2
		world.input.vibration = 2;
		GameUtils.dispatch(60, world.screens);
		GameUtils.dispatch(61, world.screens);
		assertEquals(0, world.input.vibration);
		assertEquals(1, world.input.difficulty);

		// saved, set back, and loaded as the boot loads the progress (event 4)
		app.resetPanels();
		world.controls[14].onEvent(3);
		world.input.difficulty = 0;
		assertEquals(255, mixer.volume);
		EventQueue boot = world.events;
		boot.events[++boot.readIndex] = 4;
		app.processCommands(0, 0);
		assertEquals(0, world.input.volume);
		assertEquals(1, world.input.difficulty);
		assertEquals(0, mixer.volume);
	}
}
