public final class OptionsScreen extends Stage {

    public Menu3 canvas;

    public OptionsScreen(Context2 screen, Panel2 strip, Panel2 backPanel) {
        super(screen, strip, backPanel);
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
        GameUtils.layoutChildren((ScrollList) canvas, 0);
        GameUtils.showOptions(canvas);
        Engine.setMenuState(0, false, false, true, canvas);
        super.layout();
    }

    /**
     * The rows' option keys (60-62) change the settings through GameUtils.dispatch, as the options
     * list (MapScreen) does, and the rows show them again; Back (7) is the top menu's back (4),
     * which takes this panel back to the options list.
     */
    public final boolean consumesKey(int key) {
        if (key == 60 || key == 61 || key == 62) {
            boolean click = key == 62 && !Engine.isSoundOn();
            GameUtils.dispatch(key, ((GameMain) GameUtils.app.game).world.screens);
            if (click) {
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
    public final boolean handleInput(Drawable2 source, int event, int key) {
        if (event == -119 && (key == 3 || key == 4) && consumesKey(GameUtils.selectedOption(canvas))) {
            return true;
        }
        return super.handleInput(source, event, key);
    }

    public final void onShow() {
        Record record = resource.record;
        root = GameUtils.readField(record, 1);
        canvas = GameUtils.readMenu(record, 2);
        target = canvas;
        focus = GameUtils.readField(record, 3);
    }

    public final void dispose() {
        if (canvas != null) {
            GameUtils.release(canvas);
            canvas = null;
        }

        super.dispose();
    }
}
