/**
 * Family C's screen base (a Context2): C's names for Context2's hook slots, each chained into the
 * slot as Context2 chains its own names, and the two resource views a menu scene shows.
 */
public abstract class GameItem extends Context2 {
    public int renderMode;
    public Resources primaryResources;
    public Resources secondaryResources;

    /**
     * The soft keys under family C's names: the same panels as leftSoftkey and rightSoftkey, taken
     * over when the tree is built.
     */
    public Panel2 leftKey, rightKey;

    public GameItem(int screenId, int resourceId) {
        super(screenId, resourceId);
    }

    // ---- build: createDialog | rebuild | onOpen ----

    public void createDialog() {
        leftKey = leftSoftkey;
        rightKey = rightSoftkey;
        rebuild();
    }

    public void rebuild() {
        super.createDialog();
    }

    // ---- arrange: arrange | onLayout | finishDialog ----

    public void arrange() {
        onLayout();
    }

    public void onLayout() {
        super.arrange();
    }

    // ---- redraw: updatePainter | repaint ----

    public void updatePainter() {
        repaint();
    }

    public void repaint() {
        super.updatePainter();
    }

    // ---- becoming current: start | onEnterScene | onRefresh; activate | onLoad | onPause ----

    public void start() {
        onEnterScene();
    }

    public void onEnterScene() {
        super.start();
    }

    public void activate() {
        onLoad();
    }

    public void onLoad() {
        super.activate();
    }

    // ---- per frame: tick | handleKeyAction | onPointer ----

    public void tick(int time, int delta) {
        handleKeyAction(time, delta);
    }

    public void handleKeyAction(int time, int delta) {
        super.tick(time, delta);
    }

    // ---- keys and commands ----

    /**
     * A key went down: isKeyHeld | handleKeyDown.
     */
    public boolean isKeyHeld(int key) {
        return handleKeyDown(key);
    }

    public boolean handleKeyDown(int key) {
        return super.isKeyHeld(key);
    }

    /**
     * A key was released: isSoftKey | handleKeyUp.
     */
    public boolean isSoftKey(int key) {
        return handleKeyUp(key);
    }

    public boolean handleKeyUp(int key) {
        return super.isSoftKey(key);
    }

    /**
     * A command: handleCommand | handleKey; what no scene takes goes on to the app's routing.
     */
    public boolean handleCommand(int command) {
        return handleKey(command);
    }

    public boolean handleKey(int command) {
        return super.handleCommand(command);
    }

    /**
     * A pointer or widget event from a drawable of the scene; the base takes none, as
     * Context2.dispatchEvent.
     */
    public boolean handlePointer(Drawable source, int action, int param) {
        return false;
    }

    // ---- leaving: canExit | canLeave | isDone; unload | release | releaseResources;
    // ---- onDone | dispose | onDestroy ----

    public boolean canExit() {
        return canLeave();
    }

    public boolean canLeave() {
        return super.canExit();
    }

    public void unload() {
        release();
    }

    public void release() {
        super.unload();
    }

    public void onDone() {
        dispose();
    }

    public void dispose() {
        super.onDone();
    }
}
