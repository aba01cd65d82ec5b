/**
 * Copies the slot table entry at the chosen index into the slot view and sets the hint view to
 * -23; an index of 4 or more does nothing.
 */
public final class SlotChooser extends BaseMenu {

  public final void selectSlot(int index) {

    GameMain game = (GameMain) GameData.holder.game;

    if (index < 4) {
      Engine.assignSlot(game.world.slotList.slots[index], game.world.slotTarget);

      GameUtils.sendCommand(-23, game.world.slotScreen);
    }
  }

  public final void reset() {
  }
}
