/**
 * An icon that runs through its frames while animating.
 */
public class AnimatedIcon extends AnimatedSprite {

    public boolean animating;
    public int elapsed;

    public AnimatedIcon() {
    }
}
