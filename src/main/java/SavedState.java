/**
 * Widget that fills its box with a three-component colour held in savedSlots and trades that
 * colour with effects through parameter type 8. When save is set, it builds a colour from the
 * effect's history and hands it to Platform.applyColor. Otherwise it copies savedSlots into
 * history entries 4 to 6, and every other parameter type goes to the base class.
 */
public final class SavedState extends Widget2 {

    public short[] savedSlots;


    public SavedState() {
        // Three colour components, all zero until a colour is applied.
        savedSlots = new short[3];
    }

    public SavedState(Widget owner) {
        savedSlots = new short[3];
        Util.setParent(owner, this);
    }

    public final void draw(Level graphics) {
        Platform.fillBox(super.x, super.y, super.width, super.height, true, savedSlots[0], savedSlots[1], savedSlots[2], graphics);
    }

    public final void applyParam(int paramType, boolean save, AbstractEffect effect) {
        switch(paramType) {
            default:
                super.applyParam(paramType, save, effect);
                break;

            case 8: // '\b'
                if(save) {
                    int history[] = effect.history;
                    short slots[] = new short[3];
                    // With a nonzero priority, each component is the base value plus the offset
                    // stored four entries later. The byte cast and mask wrap the sum into 0 to
                    // 255, so 250 plus 10 gives 4.
                    if(effect.priority != 0) {
                        slots[0] = (short)((byte)(history[0] + history[4]) & 0xff);
                        slots[1] = (short)((byte)(history[1] + history[5]) & 0xff);
                        slots[2] = (short)((byte)(history[2] + history[6]) & 0xff);
                    } else {
                        // With priority 0, only the base values are used, wrapped the same way.
                        slots[0] = (short)((byte)history[0] & 0xff);
                        slots[1] = (short)((byte)history[1] & 0xff);
                        slots[2] = (short)((byte)history[2] & 0xff);
                    }
                    Platform.applyColor(slots, this);
                } else {
                    effect.history[4] = savedSlots[0];
                    effect.history[5] = savedSlots[1];
                    effect.history[6] = savedSlots[2];
                }
                break;
        }
    }
}
