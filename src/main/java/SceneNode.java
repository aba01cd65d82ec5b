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

    public SceneNode()
    {
    }

    /**
     * flags starts at -1 and the sprite at 8 by 8. The no-argument constructor leaves every field
     * at its default, including a null sprite.
     */
    public SceneNode(World p, Step l)
    {
        owner2 = l;
        owner = p;

        flags = -1;

        sprite = new Sprite();

        Game.setSize((short)8, (short)8, sprite);
    }
}
