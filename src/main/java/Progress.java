/**
 * A game's standings against the best ones kept per slot (GameUtil.updateBest).
 */
public final class Progress {

    public Progress() {
    }
    // ---- read by GameUtil.7's updateBest ----
    /** Best values per slot, and the current game's values they are compared with. */
    public int[] best = new int[16];
    public int[] current = new int[16];

}
