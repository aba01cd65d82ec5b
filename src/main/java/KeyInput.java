/**
 * The key input a device key code is translated for.
 */
public final class KeyInput {
    // ---- what GameUtil.6 clears on a mode state's input ----
    /** Key id of each action, the repeat timer of each key id, and which key ids are held. */
    public int[] keyMap;
    public int[] repeatTimers;
    public boolean[] pressed;

}
