/**
 * A frame set read from a resource: eight shorts a frame, as SpriteSheet keeps them.
 */
public class Frames {

    public short[] frames;
    public int index;

    public Frames(short[] frames, int index) {
        this.frames = frames;
        this.index = index;
    }
}
