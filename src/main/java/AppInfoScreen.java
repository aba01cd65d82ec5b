/**
 * An information screen. init loads its asset. onShow reads six text bars and builds a seventh
 * title text from record texts plus a version string, which it checks against the MIDlet-Version
 * property. It then binds the root, menu, target, focus and info widgets from the same record, and
 * dispose drops them. A select pick (event -127 with action 1, as GameMain.onKey sends it)
 * re-enters the stage. Other input goes to the target widget first, then to Stage.
 */
public final class AppInfoScreen extends Stage {

    public Text[] bars;
    public Menu3 menu;
    public Actor2 info;
    public int focusIndex;

    public AppInfoScreen(Context2 hostScreen, Panel2 strip, Panel2 backPanel) {
        super(hostScreen, strip, backPanel);
        bars = null;
        focusIndex = -1;
        active = false;
    }

    public final boolean handleInput(Drawable2 source, int key, int action) {
        boolean handled = false;

        if (key == -127 && action == 1) {
            GameUtils.enterStage(this);
            handled = true;
        }

        if (handled) return true;

        // The target widget, bound in onShow, sees the input before Stage does; a null target is
        // skipped.
        if (target != null && target.handleKey(source, key, action)) return true;

        return super.handleInput(source, key, action);
    }

    public final void init() {
        super.init();
        resource = Engine.loadAsset(1441836);
    }

    public final void update() {
        Engine.setMenuState(0, true, false, true, menu);
    }

    public final void onShow() {
        super.onShow();

        Record reader = resource.record;
        // There are seven slots: the loop fills slots 0-5 from record texts 7-12, and slot 6 gets
        // the assembled title once it is complete.
        bars = new Text[7];

        for (int i = 0; i < 6; i++) {
            bars[i] = GameUtils.readText(reader, 7 + i);
        }

        Text title = new Text();
        Engine.appendText(GameUtils.readText(reader, 13).chars, title);
        Engine.appendText(GameUtils.readText(reader, 14).chars, title);

        Text dot = new Text(Engine.textOf("."));
        Text versionText = new Text((byte) 1);
        Engine.appendText(dot.chars, versionText);
        Engine.appendText(new Text((byte) 19).chars, versionText);
        Engine.appendText(dot.chars, versionText);
        Engine.appendText(new Text((short) 51).chars, versionText);

        Text version = new Text(versionText);
        Text expected = new Text(GameUtils.readAppProperty(Engine.textOf("MIDlet-Version")));
        // When the built version differs from the app property, the shown version gets "-Error"
        // appended, so the mismatch appears in the title.
        if (!Engine.textEquals(version, expected)) {
            Engine.appendText(Engine.textOf("-Error").chars, version);
        }

        Engine.appendText(new Text(version).chars, title);
        Engine.appendText(GameUtils.readText(reader, 15).chars, title);
        Engine.appendText(GameUtils.readText(reader, 16).chars, title);
        bars[6] = title;
        root = GameUtils.readField(reader, 1);
        menu = GameUtils.readMenu(reader, 2);
        target = Engine.loadChild(reader, 3);
        focus = GameUtils.readField(reader, 5);
        info = GameUtils.readField(reader, 6);
    }

    public final void onHide() {
        super.onHide();
        // focusIndex goes back to -1, the value the constructor also starts with.
        focusIndex = -1;
        GameUtils.fillStrip(7, 0, stripLayer);
        GameUtils.fillStrip(1, 4, back);
        Engine.setMenuState(menu, 0, true, true);
        GameUtils.enterStage(this);
    }

    public final void dispose() {
        if (bars != null) {
            for (int i = 0; i < 7; i++) {
                bars[i] = null;
            }
            bars = null;
        }
        if (target != null) {
            target = null;
        }
        info = null;
        super.dispose();
    }
}
