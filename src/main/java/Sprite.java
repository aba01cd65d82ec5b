/**
 * Drawable that paints one image frame, which load reads from a definition together with its
 * mirror and flip flags.
 */
public class Sprite extends Drawable {

    public boolean flipped;
    public boolean mirrored;
    public Image frame;

    public Sprite() {
    }

    public void paint(DrawContext2 context) {
    Image image;

    if (frame == null)
        return;

    image = frame;
    
    // If either flag is set, the image goes through drawRegion with the whole image as the source;
    // otherwise it is drawn plainly at the sprite's position and size.
    if (mirrored || flipped) {
        GameData.drawRegion(image, image.width, image.height, (short) 0, (short) 0,
            (short) 0, (short) 0, image.width, image.height, x,
            y, width, height,
            context);
    } else {
        GameData.draw(image, x, y, (short) 0, (short) 0, width, height,  
            context);
}
}

    public void load(Parameters def) {
        GameUtil.attachState(def, this);
        frame = (Image)GameUtil.getObject((byte) 21, true, false, def);

        byte bits = GameData.getByte(def.options);

       // Bit 0 of the options byte sets mirrored and bit 1 sets flipped, so a value of 3 sets
       // both.
       mirrored = (bits & 1) != 0;
       flipped = (bits & 2) != 0;
    }
}
