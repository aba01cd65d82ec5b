/**
 * The board scene's button group: up to ten clips, how many are in use, and the clip index each
 * button slot points at.
 */
public class ButtonGroup extends MeterBase {
    public Clip[] clips = new Clip[10];
    public int count;
    public int[] indices = new int[10];
}
