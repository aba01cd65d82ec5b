/**
 * Holds up to ten boot event codes that GameMain.processCommands reads at readIndex; the codes
 * registered here, 9 down to 2, are the ones it handles.
 */
public final class EventQueue {

    public int[] events;
    public int readIndex;
    public boolean busy;

    public EventQueue() {
        events = null;
        readIndex = -1;
        events = new int[10];
        GameUtils.registerKey(9, this);
        GameUtils.registerKey(8, this);
        GameUtils.registerKey(7, this);
        GameUtils.registerKey(5, this);
        GameUtils.registerKey(4, this);
        GameUtils.registerKey(2, this);
    }
}
