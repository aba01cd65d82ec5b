/**
 * A group of sprites laid out together (GameUtil.5's name for a widget group).
 */
public class SpriteGroup extends Group {

    /** Space kept free inside the group's edges. */
    public short marginLeft;
    public short marginRight;
    public short marginTop;
    public short marginBottom;

    public SpriteGroup() {
    }
}
