/**
 * A blinking HUD indicator: phase 0 is on, 1 off, and the timer counts since the last change.
 */
public class Indicator extends MeterBase {
    public byte phase;
    /**
     * Selected choice (-1 none) and the position it was moved to.
     */
    public int selection = -1;
    public int posX, posY;

    /**
     * Moves the indicator's view to the position.
     */
    public void moveTo(int x, int y) {
        posX = x;
        posY = y;
        if (view != null) {
            GameData.setPosition((short) x, (short) y, view);
        }
    }
}
