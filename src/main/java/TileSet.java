/**
 * A tile set value (type 43): the tile size and the image the tiles are cut from.
 */
public class TileSet {
    public short tileWidth, tileHeight;
    public Object image;

    /**
     * Reads tile width and height as varshorts, then the image as a value with its own type byte.
     */
    public void read(Record record) {
        tileWidth = GameUtil.readShortValue(record);
        tileHeight = GameUtil.readShortValue(record);
        image = GameUtil.readValue((byte) 21, true, false, record);
    }
}
