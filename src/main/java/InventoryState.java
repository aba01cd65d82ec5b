/**
 * Construction registers the object to get its id, sets it as Platform.context.inventory in place
 * of any earlier one, and starts it at level 255 with a single new Slot.
 */
public final class InventoryState {
    public short level;
    public boolean enabled;
    public StateData data;
    public short id;
    public Slot[] slots = null;

    public InventoryState() {
        this.level = 255;
        this.data = new StateData();
        this.id = Util.register(this);
        Platform.context.inventory = this;
        Slot[] created = new Slot[1];

        for (int index = 0; index < 1; ++index) {
            created[index] = new Slot();
        }

        this.slots = created;
    }
}
