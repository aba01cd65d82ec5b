/**
 * Spacing values of a layout, read by index (GameUtil.getPadding): 1 the lower edge, 10 the base
 * of row snapping.
 */
public class Padding {
    public short[] values = new short[16];
}
