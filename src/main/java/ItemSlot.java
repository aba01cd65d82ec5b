/**
 * The command slots a character offers: slot i carries a command id, 0 when empty.
 */
public class ItemSlot {

    public int[] commands = new int[8];
    public Panel2 panel;

    public ItemSlot() {
    }
}
