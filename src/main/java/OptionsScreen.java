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
        Engine.setMenuState(0, false, false, true, menu);
        super.layout();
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
