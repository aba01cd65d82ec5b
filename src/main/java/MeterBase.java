/**
 * A part of the board scene's HUD: it is built from the scene's level state (init), ticked by the
 * scene (update), and shows its view until it is cleared.
 */
public class MeterBase {
    public BoardScene host;
    public ActorState state;
    public Drawable view;
    public Drawable drawable;
    public Record params;
    public GridCell cell;
    public TileMap tileMap;
    public int timer;

    public MeterBase() {
    }

    /**
     * Takes the scene as host and its level state, and shows the drawable while it exists.
     */
    public void init(BoardScene scene) {
        this.host = scene;
        this.state = scene.settings;
        if (view == null) {
            view = drawable;
        }
        if (view != null) {
            view.refresh();
        }
    }

    /**
     * Counts the part's own time and redraws its view.
     */
    public void update(int time, int delta) {
        timer += delta;
        if (view != null && view.visible) {
            view.refresh();
        }
    }

    /**
     * Forgets the level state and the drawable; the view is detached by the caller.
     */
    public void clear() {
        state = null;
        drawable = null;
        timer = 0;
    }
}
