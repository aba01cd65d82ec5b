/**
 * A scene that moves through numbered states, driven by tick. rebuild resizes the cursor around
 * the current piece, places a HUD record over the tile map and then calls startPlaying, which
 * activates the cursor, hides the music view and sets state 2. In state 2 tick counts the timer
 * down by each delta and exits the game when it reaches zero, while states 1 and 3 wait for a
 * selection on key 1. create must run before rebuild so that input exists. dispose releases every
 * owned object and nulls its field, so it also works on a partly built scene.
 */
public class ActiveScene extends GridCell implements Disposable {

  /**
   * State read by tick: 2 counts the timer down, 1 waits to start playing and 3 waits to show the
   * scene again; the constructor starts at 0, which tick ignores.
   */
  public int state;
  /**
   * phase is the countdown length that rebuild copies into timer; tick decrements timer while
   * state is 2, and a timer that is already zero or less never triggers the exit.
   */
  public int timer, phase;

  public ColorSprite canvas;
  /**
   * When false, rebuild skips resizing the cursor around the piece but still queries the slots.
   */
  public boolean ready;

  public ActiveScene(GameItem owner, Resources startPoint, Resources endPoint) {
    this.owner = owner;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.state = 0;
    this.ready = true;
  }

  public Resources startPoint, endPoint;
  public Asset resources;

  public GridCell tiles, background;
  public GridCell cursor;
  public GridCell hud;
  public PieceState level;
  public DrawContext input;
  public GameItem owner;
  /**
   * The soft key this sub-scene labels while it shows.
   */
  public Panel2 softKey;

  /**
   * Inner padding of the sub scene's content.
   */
  public int padding;

  /**
   * A sub scene takes no key of its own (as Stage.consumesKey); subclasses that do override it.
   */
  public boolean handleKey(int keyCode) {
    return false;
  }

  public boolean isBlocked(int dir) {
    return false;
  }

  public void create() {
    input = new DrawContext();
    input.frame = GameData.loadFrame(327690);

    canvas = new ColorSprite();
    Engine.invalidate((GameMain) GameData.holder.game);
  }

  public void rebuild() {

    if (level != null) {
          // The height the cursor loses equals the gap between where the piece's measured content
          // ends and the piece's full height.
          if (ready) {
            GridCell cur = cursor;
            PieceState piece = level;
            Drawable body = piece.body;
            short top = body.y;
            cur.fullHeight = cur.height;

            cur.piece = piece;
            cur.pieceHeight = piece.height;

            short pieceWidth = piece.width;
            // bottom is where the measured content ends, counted from the body's y: top 4 with a
            // measured height of 20 gives 24, and with a pieceHeight of 30 shrink is 6, so a
            // fullHeight of 50 becomes 44.
            short bottom = (short) (GameUtil.measureHeight(piece) + top);
            short shrink = (short) (cur.pieceHeight - bottom);
            short newHeight = (short) (cur.fullHeight - shrink);

            // Only a positive shrink changes the layout; a piece filled to its bottom or beyond
            // leaves everything unresized.
            if (newHeight < cur.fullHeight) {
              if (newHeight > cur.fullHeight) {
                if (cur.fullHeight > newHeight) {
                  newHeight = cur.fullHeight;
                }
              }

              // snap the height to whole grid steps above the padding
              if (cur.mode == 7) {
                short step = cur.grid.frameHeight;
                Padding content = cur.padding;
                short lower = GameUtil.getPadding(1, content);
                short base = (short) (GameUtil.getPadding(10, content) + lower);
                // Rounds up to the next whole step above base: with base 10, step 8 and newHeight
                // 35, (35-10)/8*8+10 is 34, which differs, so the height becomes 42; a height
                // already on a step, such as 34, is kept. step must be nonzero or the division
                // throws.
                short snapped = (short) ((newHeight - base) / step * step + base);

                if (snapped != newHeight)
                  newHeight = (short) (snapped + step);
              }

              // The body is sized to the content span, bottom minus top, and the piece is then
              // sized to bottom, so both end where the measured content ends.
              GameData.resize(pieceWidth, (short) (bottom - top), body);

              if (piece.kind == -17)
              GameData.clearPiece(piece);

              GameData.resize(pieceWidth, bottom, (Drawable) piece);

              Drawable child = (GridCell) GameData.getChild(0, cur);
              // The cursor's first child loses the same shrink amount, which keeps it aligned with
              // the shortened piece.
              GameData.resize(cur.width, (short) (child.height - shrink), child);

              // The cursor keeps its x and width and is re-centred vertically: with fullHeight 50
              // and newHeight 44 it moves to y 3.
              GameData.setBounds(cur.x, (short) ((cur.fullHeight - newHeight) / 2), cur.width, newHeight, cur);
            }
          }

          // Slots are queried whenever a level exists, even when ready is false.
          GameUtil.querySlots(level, background, input);
        }


        TileMap map = GameUtil.getTileMap(resources.record, 0);
        GridCell record = GameUtil.getPart(GameUtil.acquire(884763), 61);
        
        // The HUD record is placed only when the first offset lies strictly between 0 and the map
        // width minus 23. It starts 6 units right of that offset, spans the rest of the map width,
        // is half the map height tall and sits a quarter of the map height below the map's top.
        short limit = (short) (map.width - 23);
        short offset = map.offsets[0];
        
        if (offset > 0) {
          if (offset < limit) {
            short left = (short) (map.x + offset + 6);
            short height = (short) (map.height / 2);

            GameData.setBounds(left, (short) (height / 2 + map.y), (short) (map.width - (offset + 6)), height, record); 
            GameData.setParent(this.tiles, (Drawable) record);

            // hud holds the created HUD so that dispose can release it; an earlier one is released
            // first. If the offset test fails, hud keeps its earlier value.
            if (hud != null)
              GameData.release(hud);
            hud = GameData.createHud(record);
          }
        }
        
        Drawable view = this.tiles;
        GridCell layer = view.layer;
        // The tile layer is invalidated and redrawn only when its stamp differs from the one last
        // drawn.
        if (layer.stamp != layer.drawnStamp) {
          GameData.invalidateLayer(view, layer);
          GameData.redrawLayer(view, layer);
        }

    GameUtil.flushQueues(view);

    // The countdown restarts from phase on every rebuild, and startPlaying then sets state 2 so
    // that tick begins counting.
    timer = phase;
    startPlaying();
  }

  public void startPlaying() {
    GameUtil.setActive(true, cursor);
    owner.repaint();
    GameMain game = (GameMain) GameData.holder.game;
    GameData.setVisible(false, game.world.music);
    state = 2;
  }

  public void onShow() {
  }

  public void onHide() {
  }

  /**
   * time is unused and only delta advances the countdown; once exitGame is called, tick returns at
   * once.
   */
  public final void tick(int time, int delta)
  {
    if (state == 2) {
      if (timer > 0)
      {
        timer -= delta;
        if (timer <= 0) {
          GameUtil.exitGame(this);
          return;
        }
      }
    } else {

      final GameMain game = (GameMain) GameData.holder.game;
      if (state == 1) {
        if (Engine.checkDialog((byte) 1, game.world.dialog)) {
          startPlaying();
        }
        return;
      }

      if ((state == 3) && Engine.checkDialog((byte) 1, game.world.dialog)) {

        GameData.show(this);
      }
    }
  }

  /**
   * Each owned object is released only if it is non-null, and its field is then nulled. This lets
   * dispose run on a scene whose create or rebuild never ran, and a second call releases none of
   * those objects again.
   */
  public void dispose() {
    if (GameData.isVisible(((GameMain) GameData.holder.game).world.music))
    GameData.setVisible(false, ((GameMain) GameData.holder.game).world.music);
    level = null;
    background = null;

    if (input != null)
    {
      GameUtil.releaseSprites(input);
      input = null;
    }


    if (canvas != null)
    {
      GameData.setParent((GridCell) null, (Drawable) canvas);
      canvas = null;
    }

if (cursor != null)
{
  GameData.release(cursor);
  cursor = null;
}

if (hud != null)
{
  GameData.release(hud);
  hud = null;
}
GameData.unlink((GridCell) this);


if (tiles != null)
{
  GameData.setParent((GridCell) null, (Drawable) tiles);
  tiles = null;
}


if (resources != null)
{
  GameData.unload(resources);
  resources = null;
}

GameData.unregister(this);
}

  public void repaint() {
    tiles.repaint();
  }

  /**
   * When both input and background exist, the input context sees every pointer event first, but
   * its result is ignored; the event counts as handled only if the level or the superclass handler
   * consumes it.
   */
  public boolean handlePointer(Drawable child, int parameter, int type) {
    if (input != null && background != null) {
      this.input.handlePointer(child, parameter, type);
    }

    if (level != null && level.dispatchPointer(child, parameter, type) ||
      super.handlePointer(child, parameter, type)) {
      return true;
    }

    return false;
  }
    // ---- family C screens' hook names: LayoutScene (KeyScreen, LevelScreen, MenuLevel) runs
    // them from create, rebuild, onShow and dispose; the base scene has nothing to add here ----

    /** After the scene is created: a screen loads its layout here. */
    public void onCreate() {
    }

    /** After the scene is rebuilt: a screen takes its parts from its layout here. */
    public void onLoad() {
    }

    /** When the scene is shown: a screen brings its parts up to date here. */
    public void onUpdate() {
    }

    /** Before the scene is disposed: a screen lets go of what it made. */
    public void release() {
    }

    public void onDestroy() {
    }

}
