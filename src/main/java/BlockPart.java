/**
 * One of the four quarter sprites a block is drawn with, and the palette it is drawn in; a
 * part without a picture is filled with its palette colour (palette[0..2] red, green, blue),
 * or the colour of its piece type while it has no palette.
 */
public class BlockPart extends Sprite {

    /** Colours of the piece types I, J, L, O, S, T, Z and of a single block. */
    public static final int[] TYPE_COLORS = { 0x00f0f0, 0x0000f0, 0xf0a000, 0xf0f000, 0x00f000, 0xa000f0, 0xf00000, 0x808080 };

    public short[] palette;
    public byte corner;
    public byte color;

    public BlockPart(byte corner) {
        this.corner = corner;
    }

    public void draw(Level level) {
        if (frame != null) {
            super.draw(level);
            return;
        }
        int rgb;
        if (palette != null && palette.length >= 3) {
            rgb = (palette[0] & 0xff) << 16 | (palette[1] & 0xff) << 8 | palette[2] & 0xff;
        } else {
            rgb = TYPE_COLORS[color >= 0 && color < TYPE_COLORS.length ? color : TYPE_COLORS.length - 1];
        }
        level.graphics.setColor(rgb);
        level.graphics.fillRect(x + level.offsetX, y + level.offsetY, width, height);
    }
}
