/**
 * A character's sprite: its sheet and the frame shown.
 */
public class SpriteData {

    public SpriteSheet sheet;
    public byte frame;

    public SpriteData() {
    }
}
