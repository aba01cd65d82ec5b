/**
 * Stage variant of the controlled scene. create loads its resource frame, onShow reads the tiles,
 * controller, level and background from that frame's data by position, and onHide moves the
 * controller down to the height of the level's first child.
 */
public final class StageScene extends ControlledScene {

  public StageScene(GameItem loader, Resources startPoint, Resources endPoint) {
    super(loader, startPoint, endPoint);
    // With phase 0, rebuild sets the timer to 0, so tick's countdown never calls exitGame.
    this.phase = 0;
  }

  public final void create() {
    super.create();
    this.resources = GameData.loadFrame(131076);
  }

  public final void rebuild() {
    // The sound state is set before the superclass rebuild runs.
    GameUtil.setSoundState(0, -10, startPoint);
    super.rebuild();
  }

  public final void onShow() {

    super.onShow();

    Record record = this.resources.record;

    this.tiles = GameUtil.getPart(record, 1);
    this.controller = GameData.getCanvas(record, 2);
    this.level = GameUtil.getPiece(record, 3);
    this.background = GameUtil.getPart(record, 4);

  }

  public final void onHide() {
    super.onHide();

    short y = ((TileMap) GameData.getChild(0, this.level)).height;

    GameData.moveTo(controller.x, y, (Drawable) this.controller);
  }
}
