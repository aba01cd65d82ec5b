/**
 * The data of a bitmap font (readValue type 51; A reads it as a Buffer2): glyph records (8 shorts,
 * record[0] the char, ascending), the 17-byte header and, when header[0] > 3, the kerning pairs.
 */
public class FontData extends Buffer2 {
    public short[] indices;
    public byte[] header;
    public int tableCount;
    public int[][] tables;
}
