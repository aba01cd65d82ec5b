/**
 * A glyph table paired with the font it belongs to, for width lookups.
 */
public class Lookup {
    public GlyphTable value;
    public Font holder;
}
