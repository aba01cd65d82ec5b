/**
 * Timed entity whose initialize resets its held piece, sets the entity up with its remaining time,
 * then calls onHook, an empty method for subclasses; pause, resume and expiry only defer to the
 * base.
 */
public class StatefulActor extends TimedEntity {
    public final void onPause() {
        super.onPause();
    }

    public final void onResume() {
        super.onResume();
    }

    public StatefulActor(int width, int height) {
        super(width, height);
    }

    public void initialize() {
        super.initialize();
        ListView list = this.list;
        int index = this.selectedIndex;
        GameData.scrollList(list, 0);
        Utils.select(index, false, false, true, list);
        onHook();
    }

    public void onHook() {
    }

    public void onExpire() {
        super.onExpire();
    }
}
