/**
 * A view that shows a PieceSprite inside a scrolling container.
 */
public class PieceView extends SpriteGroup {

    public ScrollArea container;
    public PieceSprite piece;

    public PieceView() {
    }
}
