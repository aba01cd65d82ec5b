/**
 * Menu scene that loads its own frame on rebuild and loads the shared input queue's frame only
 * while that frame is still null. onLayout hides and deactivates both resource views after the
 * superclass layout has run. Exit is allowed only while the frame is loaded and visible and the
 * input queue has an active entry. release unloads the frame before the superclass release runs.
 */
public class MenuScene extends GameItem {
  public Asset frame;
  
  public void rebuild() {
    super.rebuild();
    frame = GameData.loadFrame(884763);

    GameMain game = (GameMain) GameData.holder.game;
    TaskQueue queue = game.world.inputState.queue;

    if (queue.frame == null) {
      queue.frame = GameData.loadFrame(360459);
    }

}

  public void onHide() {
    super.onHide();
  }

  public void onDestroy() {
    super.onDestroy();
  }

  public MenuScene(int screenId, int resourceId) {
    super(screenId, resourceId);
    this.renderMode = 2;
  }

  public void onLayout() {
    super.onLayout();
    GameData.setVisible(false, primaryResources.view);
    GameUtil.setActive(false, primaryResources.view);
    GameData.setVisible(false, secondaryResources.view);
    GameUtil.setActive(false, secondaryResources.view);
  }


  
    public final void startPlaying()
    {
      
      GameMain game = (GameMain) GameData.holder.game;
      final InputState inputState = game.world.inputState;
      // A piece is added only when GameUtil.canExit agrees and the input queue has an active
      // entry.
      if (GameUtil.canExit() && GameUtil.hasActive(inputState.queue))
        GameUtil.addPiece(0, false, inputState);
    }
    
    public void release() {
      if (frame != null) {
      GameData.unload(frame);
      frame = null;
      }
      super.release();
    }
    
    public boolean canExit() {
        boolean frameShown = (this.frame != null && GameData.isLoaded(this.frame));
        return (super.canExit() && frameShown && GameUtil.hasActive(((GameMain) GameData.holder.game).world.inputState.queue));
    }

  }
