/**
 * A bitmap font under the name GameUtil.7 gives it: font data drawn from a glyph sheet.
 */
public class BitmapFont extends FontData {
}
