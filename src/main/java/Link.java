/**
 * A link from a tile to another tile it hands over to.
 */
public class Link {

    public TileState target;
    public boolean open;

    public Link() {
    }
}
