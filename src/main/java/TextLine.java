/**
 * A line being measured: text advances cursorX from originX.
 */
public final class TextLine {
    public short originX;
    public short cursorX;
}
