/**
 * Abstract handler for reset, key, touch and release input events.
 */
public abstract class Listener {

  public abstract void reset();

  public abstract void handleKey(InputEvent event);

  public abstract void handleTouch(TileMap2 p);

  public abstract void handleRelease(InputEvent event);
}
