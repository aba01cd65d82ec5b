/**
 * The sprites of a layer, linked through Sprite.next from first.
 */
public final class SpriteList {
    public Sprite first;
}
