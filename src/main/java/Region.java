/**
 * A board region of a tile (TileState.region).
 */
public class Region {

    public Region() {
    }
}
