/**
 * For an index below 4, assigns that world slot to the slot target and sends -23 to the slot
 * screen; onReset does nothing.
 */
public final class MenuHandler2 extends ControlState {
    public final void onEvent(int index) {
        GameMain app = (GameMain) Platform.context.app;
        if (index < 4) {
            Engine.assignSlot(app.world.slotList.slots[index], app.world.slotTarget);
            GameUtils.sendCommand(-23, app.world.slotScreen);
        }

    }

    public final void onReset() {
    }
}
