/**
 * The line metrics of a font: metrics[0] the line height, [1] the space above a line, [2] the
 * space above the glyphs of the first line, [10] the base line.
 */
public final class FontInfo
{
	public short[] metrics;
}
