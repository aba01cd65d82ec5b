/**
 * A slot whose 69-pixel strip is split into segmentCount segments: offsets holds the segments'
 * cumulative boundaries, and content's children are laid out over them.
 */
public final class SplitPanel extends Slot
{
    public int segmentCount;
    public short[] offsets;
    public Drawable content;
    /** The cell showing the panel's parts; its slot 5 holds the part that carries types 5 and 6. */
    public SceneNode parts;
}
