/**
 * A sprite that shows frames of a sprite sheet; mode 1 shows the chosen frame, other modes
 * frame 0.
 */
public class AnimatedSprite extends Sprite {

    public byte frame;
    public byte shownFrame;
    public SpriteSheet sheet;
    public byte mode;

    public AnimatedSprite() {
    }
}
