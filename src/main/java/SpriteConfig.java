/**
 * Fixed sprite configuration of width 7 and height 2, with four tile values copied from a local
 * table.
 */
public final class SpriteConfig {

  public short width;
  public short height;

  public short[] tiles = null;
  /**
   * The same four values as tiles, under GameUtil.indexOfShort's name.
   */
  public short[] ids;

  public SpriteConfig() {

    final short[] values = {7, 28, 31, 38};
    width = 7;
    height = 2;
    tiles = new short[4];
    for (int i = 0; i < 4; ++i)
    tiles[i] = values[i];
    ids = tiles;
}

}
