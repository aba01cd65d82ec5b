import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

import org.junit.Test;

/**
 * Job 16 (issue 13): the top menu's music plays through the mixer's player, made from the
 * archive's sound entry; the options' volume 0 stops it and a volume brings it back; it stops
 * while the canvas is hidden and plays again when it is shown.
 */
public class SoundTest extends Emulator
{
	@Test
	public void menuMusicPlaysAndVolumeZeroStopsIt() throws Exception
	{
		// a sound device for MicroEmulator's players (the test machine has none)
		Device.on = true;
		GameMain app = start();
		assertTrue("the top menu is up", waitFor(() -> current() instanceof StageScreen, 30000));
		Engine.loop.paused = true;
		Thread.sleep(200);

		// the top menu's track (0 of the sound entry) is the music channel's, its player made
		MediaChannel music = GameUtil.getMixer().channels[0];
		assertSame(GameData.soundBank(0).slots[0].clip.player, music.track);
		assertNotNull(music.track.source);

		// the options (setting 14): a volume plays it, volume 0 stops it, a volume brings it back
		app.world.controls[14].onEvent(2);
		assertNotNull(music.track.player);
		assertEquals(1, Device.running());
		app.world.controls[14].onEvent(0);
		assertEquals(0, Device.running());
		app.world.controls[14].onEvent(3);
		assertEquals(1, Device.running());

		// the canvas hidden (the loop stands): the music stops; shown again: it plays again
		((GameCanvas) GameData.canvas).hideNotify();
		assertTrue(waitFor(() -> Device.running() == 0, 3000));
		((GameCanvas) GameData.canvas).showNotify();
		assertTrue(waitFor(() -> Device.running() == 1, 3000));
	}

	/**
	 * A sound device for Java Sound (META-INF/services), there only while a test turns it on: its
	 * clips keep whether they run.
	 */
	public static class Device extends MixerProvider
	{
		static boolean on;
		static final List<boolean[]> clips = new ArrayList<boolean[]>();
		static final Mixer.Info INFO = new Mixer.Info("test device", "test", "a silent device", "1") {};

		static int running()
		{
			int n = 0;
			synchronized (clips)
			{
				for (boolean[] c : clips)
					n += c[0] ? 1 : 0;
			}
			return n;
		}

		public Mixer.Info[] getMixerInfo()
		{
			return on ? new Mixer.Info[] { INFO } : new Mixer.Info[0];
		}

		public Mixer getMixer(Mixer.Info info)
		{
			return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class<?>[] { Mixer.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args)
				{
					String n = m.getName();
					if (n.equals("getMixerInfo"))
						return INFO;
					if (n.equals("isLineSupported"))
						return Boolean.valueOf(((Line.Info) args[0]).getLineClass() == Clip.class);
					if (n.equals("getMaxLines"))
						return Integer.valueOf(-1);
					if (n.equals("getLine"))
						return clip((Line.Info) args[0]);
					if (n.endsWith("LineInfo"))
						return new Line.Info[] { new DataLine.Info(Clip.class, null) };
					return none(m.getReturnType());
				}
			});
		}

		static Clip clip(final Line.Info info)
		{
			final boolean[] running = new boolean[1];
			synchronized (clips)
			{
				clips.add(running);
			}
			return (Clip) Proxy.newProxyInstance(Clip.class.getClassLoader(), new Class<?>[] { Clip.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args)
				{
					String n = m.getName();
					if (n.equals("start") || n.equals("loop"))
						running[0] = true;
					if (n.equals("stop") || n.equals("close"))
						running[0] = false;
					if (n.equals("isRunning") || n.equals("isActive"))
						return Boolean.valueOf(running[0]);
					if (n.equals("getLineInfo"))
						return info;
					return none(m.getReturnType());
				}
			});
		}

		static Object none(Class<?> type)
		{
			if (type == boolean.class)
				return Boolean.FALSE;
			if (type == int.class)
				return Integer.valueOf(0);
			if (type == long.class)
				return Long.valueOf(0);
			if (type == float.class)
				return Float.valueOf(0);
			return null;
		}
	}
}
