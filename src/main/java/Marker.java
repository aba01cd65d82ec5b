/**
 * A marker on the board: its kind (type 0 never counts down), the countdown that re-fires it
 * every 33 ms, the tile it fires on, and the value its sprite shows as a frame.
 */
public class Marker {

    public byte type;
    public int countdown;
    public TileState tile;
    public int value;
    public AnimatedSprite sprite;
    /** How often the marker has fired, and the slot of the last shot. */
    public int fired;
    public byte lastSlot = -1;

    public Marker() {
    }
}
