/**
 * Copies the slot table entry at the chosen index into the slot view and sets the hint view to
 * -23; an index of 4 or more does nothing.
 */
public final class SlotChooser extends BaseMenu {

  public final void selectSlot(int index) {

    Game game = (Game) GameData.holder.game;

    if (index < 4) {
      GameData.setCell(game.state.slotTable.slots[index], game.state.slotView);

      GameData.setCell(-23, game.state.hintView);
    }
  }

  public final void reset() {
  }
}
