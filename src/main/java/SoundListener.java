import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundListener implements PlayerListener {

    public PlayerSlot[] players;
    public int[] playerLimits;
    public int count;

    public SoundListener() {
        players = new PlayerSlot[GameUtils.shortFlagB];
        playerLimits = new int[GameUtils.shortFlagB];
    }

    public final void playerUpdate(Player p, String event, Object data) {
        PlayerSlot[] couples = players;
        if (event == "endOfMedia" || event == "stopped") {
            int[] bounds = {1, GameUtils.shortFlagB};
            int length = bounds.length;
            Engine.enterLock();
            if (p.getState() == 300) {
                for (int i = 0; i < length; i++) {
                    for (int j = 0; j < bounds[i]; j++) {
                        PlayerSlot couple = null;
                        if (i == 0) {
                            couple = Engine.getSlots().slots[j].channel.owner.slot;
                        } else {
                            couple = couples[j];
                        }
                        if (couple != null && couple.player == p) {
                            GameUtils.stopSlot(couple);
                            Engine.enterLock();
                            boolean looping = Engine.getSlots().slots[j].channel.looping;
                            GameUtils.leaveLock();
                            if (looping) {
                                GameUtils.prefetchResource(Engine.getSlots().slots[j].channel);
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
