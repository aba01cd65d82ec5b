/**
 * Adds a selectable canvas controller to the active scene; it records the index the controller
 * reports and passes every other pointer event to the superclass.
 */
public class ControlledScene extends ActiveScene {

  public int selected;
  public Canvas2 controller;

  public ControlledScene(GameItem owner, Resources startPoint, Resources endPoint) {
    super(owner, startPoint, endPoint);
  }

  public final boolean handlePointer(Drawable child, int parameter, int type) {

    boolean handled = false;

    // An event with parameter -127 and type 1 that comes from the controller's own layer is
    // consumed and records the controller's current index; anything else falls through to the
    // superclass.
    if (parameter == -127 && type == 1) {
      if (controller.host == child.layer) {
        if (controller.selectedIndex != this.selected) {
          this.selected = controller.selectedIndex;
        }
        handled = true;
      }
    }

    if (!handled && !super.handlePointer(child, parameter, type)) {
      return false;
    }

    return true;
  }

  public void onHide() {
    super.onHide();
    // 恢复第一个选中
    GameData.setSelection(this.controller, (short) 0, true, true);
  }

  public final void dispose() {
    // The controller reference is dropped before the superclass disposes of the rest.
    this.controller = null;
    super.dispose();
  }

  public final void repaint() {
    GameUtil.releaseBlocks(this.selected, true, false, true,
        this.controller);

  }
}
