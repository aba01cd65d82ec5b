/**
 * The thumb of a scroll bar; its first child is sized with it.
 */
public final class ScrollThumb extends GridCell {
}
