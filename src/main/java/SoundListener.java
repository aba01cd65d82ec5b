import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundListener implements PlayerListener {

    public AudioPlayer[] players;
    public int[] playerLimits;
    public int count;

    public SoundListener() {
        players = new AudioPlayer[GameUtils.shortFlagB];
        playerLimits = new int[GameUtils.shortFlagB];
    }

    public final void playerUpdate(Player p, String event, Object data) {
        AudioPlayer[] couples = players;
        if (event == "endOfMedia" || event == "stopped") {
            int[] bounds = {1, GameUtils.shortFlagB};
            int length = bounds.length;
            Engine.enterLock();
            if (p.getState() == 300) {
                for (int i = 0; i < length; i++) {
                    for (int j = 0; j < bounds[i]; j++) {
                        AudioPlayer couple = null;
                        if (i == 0) {
                            couple = GameUtil.getMixer().channels[j].track;
                        } else {
                            couple = couples[j];
                        }
                        if (couple != null && couple.player == p) {
                            GameUtils.stopSlot(couple);
                            Engine.enterLock();
                            // a looping player starts again, unless the mixer is silent (volume 0)
                            boolean looping = couple.loops < 0 && GameUtil.getMixer().appliedVolume > 0;
                            GameUtils.leaveLock();
                            if (looping) {
                                Engine.startPlayer(couple);
                            }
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
