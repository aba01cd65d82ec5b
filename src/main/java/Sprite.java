/**
 * Drawable that paints one image frame, which load reads from a definition together with its
 * mirror and flip flags.
 */
public class Sprite extends Drawable {

    public boolean flipped;
    public boolean mirrored;
    public Picture frame;

    public Sprite() {
    }

    public void draw(Level context) {
    if (frame == null)
        return;

    // If either flag is set, the image goes through drawRegion with the whole image as the source;
    // otherwise it is drawn plainly at the sprite's position and size.
    if (mirrored || flipped) {
        GameData.drawRegion(frame, frame.width, frame.height, (short) 0, (short) 0,
            (short) 0, (short) 0, frame.width, frame.height, x,
            y, width, height,
            context);
    } else {
        GameData.draw(frame, x, y, (short) 0, (short) 0, width, height,  
            context);
}
}

    public void load(Record def) {
        GameUtil.attachState(def, this);
        frame = (Picture)GameUtil.readValue((byte) 21, true, false, def);

        byte bits = GameData.readByte(def.input);

       // Bit 0 of the options byte sets mirrored and bit 1 sets flipped, so a value of 3 sets
       // both.
       mirrored = (bits & 1) != 0;
       flipped = (bits & 2) != 0;
    }
    // ---- a layer sprite as GameUtil.7 keeps it ----
    /** The next sprite of the layer, the layer, the sprite's id and type. */
    public Sprite next;
    public Layer layer;
    public int id;
    public byte type;
    /** The widget showing the sprite, the control it follows, and who hears of it. */
    public Widget2 view;
    public Control control;
    public EventTarget listener;
    /** Offset from the layer's origin. */
    public int offsetX;
    public int offsetY;

}
