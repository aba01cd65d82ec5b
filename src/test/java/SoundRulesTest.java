import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

/**
 * Job 16 (issue 13), the mixer's rules: volume 0 silences the music channel and a volume brings a
 * looping track back, a looping track starts again at its end, a sound a bank lacks is not
 * playing, and a sound no player takes keeps none.
 */
public class SoundRulesTest
{
	@Test
	public void theTrackStopsAtVolumeZeroAndComesBackWithVolume() throws Exception
	{
		FakePlayer player = new FakePlayer();
		AudioPlayer track = track(player, -1);
		GameUtils.applyVolume(3);
		player.state = Player.STARTED;

		GameUtils.applyVolume(0);
		assertEquals(Player.PREFETCHED, player.state);
		// a sound started while the mixer is silent stays silent
		Engine.startPlayer(track);
		assertEquals(Player.PREFETCHED, player.state);

		GameUtils.applyVolume(2);
		assertEquals(Player.STARTED, player.state);
		assertEquals(-1, player.loops);
		assertEquals(2 * 85, GameUtil.getMixer().appliedVolume);
	}

	@Test
	public void aLoopingTrackStartsAgainAtItsEnd() throws Exception
	{
		GameUtils.applyVolume(3);
		FakePlayer looping = new FakePlayer();
		track(looping, -1);
		GameUtil.getMixer().listener.playerUpdate(looping, PlayerListener.END_OF_MEDIA, null);
		assertEquals(1, looping.starts);
		assertEquals(Player.STARTED, looping.state);

		// one that plays once stays at its end
		FakePlayer once = new FakePlayer();
		track(once, 1);
		GameUtil.getMixer().listener.playerUpdate(once, PlayerListener.END_OF_MEDIA, null);
		assertEquals(0, once.starts);
	}

	@Test
	public void aSoundTheBankLacksIsNotPlaying() throws Exception
	{
		GameUtils.applyVolume(3);
		SoundBank bank = new SoundBank(4);
		assertFalse(GameUtil.isSoundPlaying((byte) 2, bank));
		assertFalse(GameUtil.isSoundPlaying((byte) 9, bank));
		// playing it does nothing either
		GameData.startSound((byte) 9, (byte) 1, false, 100, bank);

		// a sound of the bank plays until it is stopped
		FakePlayer player = new FakePlayer();
		bank.slots[2] = new SoundSlot();
		bank.slots[2].clip = new SoundClip();
		bank.slots[2].clip.player = track(player, 1);
		GameUtil.getMixer().channels[0].track = null;
		GameData.playCue(2, bank);
		assertTrue(GameUtil.isSoundPlaying((byte) 2, bank));
		GameData.stopSound((byte) 2, bank);
		assertFalse(GameUtil.isSoundPlaying((byte) 2, bank));
		assertFalse(GameUtil.isSoundFinished((byte) 2, bank));

		// a sound no player takes keeps no player, and nothing fails
		AudioPlayer broken = new AudioPlayer();
		broken.source = new MediaSource();
		broken.source.contentType = "audio/x-tone-seq";
		broken.source.data.bytes = new byte[] { -2, 1, -3, 60, 8 };
		Engine.startPlayer(broken);
		assertNull(broken.player);
	}

	/** The player becomes the music channel's track, playing loops times. */
	static AudioPlayer track(FakePlayer player, int loops)
	{
		AudioPlayer track = new AudioPlayer();
		track.player = player;
		track.loops = loops;
		GameUtil.getMixer().channels[0].track = track;
		return track;
	}

	/** A player that only keeps its state. */
	static class FakePlayer implements Player
	{
		int state = PREFETCHED;
		int starts;
		int loops = 1;

		public void realize() {}
		public void prefetch() {}
		public void start() { state = STARTED; starts++; }
		public void stop() { state = PREFETCHED; }
		public void deallocate() {}
		public void close() { state = CLOSED; }
		public long setMediaTime(long time) { return 0; }
		public long getMediaTime() { return 0; }
		public int getState() { return state; }
		public long getDuration() { return 0; }
		public String getContentType() { return "audio/x-wav"; }
		public void setLoopCount(int count) { loops = count; }
		public void addPlayerListener(PlayerListener listener) {}
		public void removePlayerListener(PlayerListener listener) {}
		public Control[] getControls() { return new Control[0]; }
		public Control getControl(String type) { return null; }
	}

}
