/**
 * A text piece of a scene: a container whose body holds the measured content, with a kind, slot
 * drawables and the cell it keeps its value stack in.
 */
public class PieceState extends GridCell {
    public Drawable body;
    public GridCell cell;
    public byte kind;
    public boolean fixed;
    public Drawable[] slots = new Drawable[4];

    public PieceState() {
    }

    /**
     * Offers a pointer event to the slot drawables first; an event a slot takes counts as
     * handled.
     */
    public boolean dispatchPointer(Drawable source, int action, int param) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i] == source) {
                GameUtil.setActive(action != 0, slots[i]);
                return true;
            }
        }
        return false;
    }
}
