public final class SceneNode
{
    public World owner;
    public SceneNode parent;
    public Step owner2;
    public int y;
    public Sprite sprite;
    public byte flags;
    public Effect effect;

    public ColorSprite[] children;
    public int childCount;
    public int x;
    public int depth;
    public int index;
    public SceneNode next;
    /** The cell's place in its piece, from the piece's first cell. */
    public int offsetX;
    public int offsetY;
    /** Row height of the node's shape, and the shape moved with it. */
    public int height;
    public Shape shape;
    /** The node's parts by slot (a split panel's cell keeps its part for types 5 and 6 in slot 5). */
    public Object[] slots;

    public SceneNode()
    {
    }

    /**
     * flags starts at -1 and the sprite at 8 by 8. The no-argument constructor leaves every field
     * at its default, including a null sprite.
     */
    public SceneNode(World world, Step step)
    {
        owner2 = step;
        owner = world;

        flags = -1;

        sprite = new Sprite();

        Game.setSize((short)8, (short)8, sprite);
    }
    // ---- read by GameUtil.4 ----
    /** The cell type (-1 and 9 empty), the cell's column and row, and its border (cell type 7). */
    public byte type = -1;
    public int column;
    public int row;
    public ColorSprite[] border;

}
