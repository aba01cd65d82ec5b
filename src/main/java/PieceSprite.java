/**
 * A sprite group showing a piece list entry: a frame group and itemCount item rows; typeId -17
 * marks the dismissable kind.
 */
public class PieceSprite extends SpriteGroup {

    public SpriteGroup frame;
    public int typeId;
    public int itemCount;

    public PieceSprite() {
    }
}
