/**
 * Game screen that loads an overlay asset and, unless it is of the timed kind, a player inventory
 * asset shared through the player's slot. It reports resources ready only when everything it needs
 * is loaded. setup may show the inventory hint and then hides both side panels, and onPause brings
 * them back, the left one only when screenId is not 22. onStart and onKeyPress each put a new
 * effect layer under root, schedule two effects into a new ItemList and open list 2 on the world
 * dialog. isActive and canExit both need dialog 2 closed.
 */
public class PlayScreen extends Context2 {
    public EffectLayer layer;
    /**
     * Read when the screen is constructed, so Platform.context.app must already be a GameMain by
     * then.
     */
    public Dialog input = ((GameMain) Platform.context.app).world.dialog;
    public Asset overlay;
    public ItemList segments;

    public void onPause() {
        if (screenId != 22) {
            Engine.setActive(true, this.leftPanel.view);
            Engine.setVisible(true, (Drawable2) this.leftPanel.view);
        }

        Engine.setActive(true, this.rightPanel.view);
        Engine.setVisible(true, (Drawable2) this.rightPanel.view);
        Platform.refresh(this);
    }

    public void onStart() {
        // Segments get one slot per row; onKeyPress sizes them by columns instead.
        this.segments = new ItemList(getKind());
        this.layer = new EffectLayer();
        Util.setParent(root, this.layer);
        Util.insert((Widget) GameUtil.getObject(1, screenRecord), this.layer, root);
        // Opening plays effects 0 and 1 from time 0, while onKeyPress plays effects 2 and 3 from
        // its argument.
        AbstractEffect first = (AbstractEffect) GameUtil.getObject(0, GameUtil.createParams(1146915));
        Platform.attachEffect(this.layer, first.target, first);
        Util.schedule(first, 0, 333, this.segments);
        AbstractEffect second = (AbstractEffect) GameUtil.getObject(1, GameUtil.createParams(1146915));
        Platform.attachEffect(this.layer, second.target, second);
        Util.schedule(second, 0, 333, this.segments);
        // Passes startX, which is 333 here; onKeyPress passes startY instead.
        Engine.openList((byte) 2, this.segments, startX(), this.input);
    }

    public void onKeyPress(int start) {
        // Replaces the list and layer references that onStart stored.
        this.segments = new ItemList(getRows());
        this.layer = new EffectLayer();
        Util.setParent(root, this.layer);
        Util.insert((Widget) GameUtil.getObject(1, screenRecord), this.layer, root);
        AbstractEffect first = (AbstractEffect) GameUtil.getObject(2, GameUtil.createParams(1146915));
        Platform.attachEffect(this.layer, first.target, first);
        Util.schedule(first, start, 333, this.segments);
        AbstractEffect second = (AbstractEffect) GameUtil.getObject(3, GameUtil.createParams(1146915));
        Platform.attachEffect(this.layer, second.target, second);
        Util.schedule(second, start, 333, this.segments);
        Engine.openList((byte) 2, this.segments, startY(), this.input);
    }

    public void setup() {
        super.setup();
        // Runs before the panels are hidden, so setup may show the inventory hint.
        this.onMenuChanged();
        Engine.setActive(false, this.rightPanel.view);
        Engine.setVisible(false, (Drawable2) this.rightPanel.view);
        Engine.setActive(false, this.leftPanel.view);
        Engine.setVisible(false, (Drawable2) this.leftPanel.view);
    }

    public void releaseResources() {
        Platform.refresh(this);
        if (this.overlay != null) {
            GameUtils.clearLine(this.overlay);
            this.overlay = null;
        }

        super.releaseResources();
    }

    public boolean hasResource() {
        boolean loaded;
        // A null or unloaded overlay means not ready. Non-timed screens also wait for the player's
        // inventory asset, so a missing or still-loading one returns false.
        if (this.overlay != null && Engine.isLoaded(this.overlay)) {
            loaded = true;
        } else {
            loaded = false;
        }

        if (super.hasResource() && loaded) {
            if (!Util.hasType(Context2.KIND_TIMED, this)) {
                Counter2 slot = ((GameMain) Platform.context.app).world.player.inventory;
                if (slot.asset == null || !Engine.isLoaded(slot.asset)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public void onResume() {
        super.onResume();
        // onHide makes the same dialog 2 call.
        GameUtils.showDialog((byte) 2, (byte) 1, false, 100, this.input);
    }

    public boolean canExit() {
        if (super.isActive() && !Engine.isDialogOpen((byte) 2, this.input)) {
            return true;
        }

        return false;
    }

    public int getKind() {
        return 2;
    }

    public int getRows() {
        return 2;
    }

    public int startX() {
        return 333;
    }

    public int startY() {
        return 333;
    }

    public void createDialog() {
        super.createDialog();
    }

    public void onShow() {
        super.onShow();
        if (Engine.hintsEnabled()) {
            // Hides the hint and clears hintShown so onMenuChanged can show it again.
            PlayerState preloader = ((GameMain) Platform.context.app).world.player;
            Engine.hideHint(preloader);
            preloader.hintShown = false;
        }

    }

    public void onMenuChanged() {
        PlayerState preloader = ((GameMain) Platform.context.app).world.player;
        // The hint is shown only when hints are on, it is not already shown, the screen is not
        // timed and the inventory asset is loaded.
        if (Engine.hintsEnabled() && !preloader.hintShown && !Util.hasType(Context2.KIND_TIMED, this)) {
            Counter2 slot = preloader.inventory;
            if (slot.asset != null && Engine.isLoaded(slot.asset)) {
                preloader.hintShown = true;
                Engine.showHint(0, true, preloader);
            }
        }

    }

    public PlayScreen(int screenId, int resourceId) {
        super(screenId, resourceId);
        this.kind = 2;
    }

    public void loadResource() {
        super.loadResource();
        this.overlay = Engine.loadAsset(1245222);
        if (!Util.hasType(Context2.KIND_TIMED, this)) {
            Counter2 slot = ((GameMain) Platform.context.app).world.player.inventory;
            // The inventory asset is loaded only when the player's slot has none, so later screens
            // reuse the one already there.
            if (slot.asset == null) {
                slot.asset = Engine.loadAsset(491535);
            }
        }

    }

    public void onHide() {
        super.onHide();
        GameUtils.showDialog((byte) 2, (byte) 1, false, 100, this.input);
    }

    public boolean isActive() {
        if (super.isActive() && !Engine.isDialogOpen((byte) 2, this.input)) {
            return true;
        }

        return false;
    }
}
