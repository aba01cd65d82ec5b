public final class OptionsScreen extends Stage {

    public Menu3 canvas;

    public OptionsScreen(Context2 hostScreen, Panel2 backPanel, Panel2 stripLayer_) {
        super(hostScreen, backPanel, stripLayer_);
    }

    public final void init() {
        super.init();
        resource = Engine.loadAsset(1507374);
    }

    public final void update() {
        Engine.setMenuState(0, true, false, true, canvas);
    }

    public final void layout() {
        GameUtils.fillStrip(0, -10, stripLayer);
        GameUtils.fillStrip(1, 7, back);
        Menu3 menu = canvas;
        GameUtils.layoutChildren((ScrollList) menu, 0);
        GameUtils.showOptions(menu);
        Engine.setMenuState(0, false, false, true, menu);
        super.layout();
    }

    /**
     * The rows' option keys (60-62) change the settings through GameUtils.dispatch, as the options
     * list (MapScreen) does, and the rows show them again; Back (7) is the top menu's back (4),
     * which takes this panel back to the options list.
     */
    public final boolean consumesKey(int key) {
        if (key == 60 || key == 61 || key == 62) {
            boolean on = key == 62 && !Engine.isLocked();
            GameUtils.dispatch(key, ((GameMain) GameUtils.app.game).world.screens);
            if (on) {
                host.click();
            }
            GameUtils.showOptions(canvas);
            return true;
        }
        if (key == 7) {
            return host.isLocked(4);
        }
        return super.consumesKey(key);
    }

    // LEFT and RIGHT (key ids 3, 4) change the option of the selected row, as the select key does
    public final boolean handleInput(Drawable2 source, int key, int action) {
        if (key == -119 && (action == 3 || action == 4) && consumesKey(GameUtils.selectedOption(canvas))) {
            return true;
        }
        return super.handleInput(source, key, action);
    }

    public final void onShow() {
        Record reader = resource.record;
        root = GameUtils.readField(reader, 1);
        canvas = GameUtils.readMenu(reader, 2);
        target = canvas;
        focus = GameUtils.readField(reader, 3);
    }

    public final void dispose() {
        if (canvas != null) {
            GameUtils.release(canvas);
            canvas = null;
        }

        super.dispose();
    }
}
