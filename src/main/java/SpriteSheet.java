import javax.microedition.lcdui.Image;

/**
 * An image cut into frames: eight shorts a frame (source x, y, width, height, draw offset x, y,
 * two transform values).
 */
public class SpriteSheet {

    public short[] frames;
    public Image image;

    public SpriteSheet(Image image, short[] frames) {
        this.image = image;
        this.frames = frames;
    }

    /** Number of frames in the sheet. */
    public int frameCount() {
        return frames == null ? 0 : frames.length >> 3;
    }
}
