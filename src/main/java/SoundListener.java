/*
 * Restarts looping sounds when they finish. On an end-of-media or stopped event it finds, under
 * the engine lock, the AudioPlayer wrapping the reporting player, stops its slot and starts it
 * again if it loops and the mixer is not silent.
 */
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundListener implements PlayerListener {

    public AudioPlayer[] players;
    public int[] playerLimits;
    public int count;

    public SoundListener() {
        players = new AudioPlayer[GameUtils.effectPlayers];
        playerLimits = new int[GameUtils.effectPlayers];
    }

    public final void playerUpdate(Player player, String event, Object data) {
        if (event == "endOfMedia" || event == "stopped") {
            // The first pass checks only the mixer's channel 0 track, and the second checks every
            // effect player.
            int[] counts = {1, GameUtils.effectPlayers};
            Engine.enterLock();
            // 300 is Player.PREFETCHED, the state a player is in once it has stopped or reached
            // its end.
            if (player.getState() == 300) {
                for (int i = 0; i < counts.length; i++) {
                    for (int j = 0; j < counts[i]; j++) {
                        AudioPlayer audio = null;
                        if (i == 0) {
                            audio = GameUtil.getMixer().channels[j].track;
                        } else {
                            audio = players[j];
                        }
                        if (audio != null && audio.player == player) {
                            GameUtils.stopSlot(audio);
                            Engine.enterLock();
                            // a looping player starts again, unless the mixer is silent (volume 0)
                            boolean looping = audio.loops < 0 && GameUtil.getMixer().appliedVolume > 0;
                            GameUtils.leaveLock();
                            if (looping) {
                                Engine.startPlayer(audio);
                            }
                            // This releases the lock taken at the top before the early return;
                            // without it the lock would stay held.
                            GameUtils.leaveLock();
                            return;
                        }
                    }
                }
            }
            GameUtils.leaveLock();
        }
        Engine.enterLock();
        GameUtils.leaveLock();
    }
}
