import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A decoded image with its size; made from a resource name, image stays null when the resource
 * cannot be read.
 */
public final class Picture {
    public short width;
    public short height;
    public Image image;

    public Picture() {
    }

    public Picture(ShortText name) {
        try {
            image = Image.createImage("/" + GameData.substring(name, 0, GameData.textLength(name.chars)));
            width = (short) image.getWidth();
            height = (short) image.getHeight();
        } catch (IOException e) {
            image = null;
        }
    }
}
