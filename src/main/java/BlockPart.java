/**
 * One of the four quarter sprites a block is drawn with, and the palette it is drawn in; its
 * picture (frame) is the play screen's block picture in the block's colour (GameUtil.blockPicture).
 */
public class BlockPart extends Sprite {

    public short[] palette;
    public byte corner;
    public byte color;

    public BlockPart(byte corner) {
        this.corner = corner;
    }
}
