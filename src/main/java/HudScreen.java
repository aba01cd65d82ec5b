public final class HudScreen extends TimedStage {

    public final void init() {
        super.init();
        resource = Engine.loadAsset(65538);
    }

    public final void onShow() {
        super.onShow();
        DataReader reader = resource.data;
        root = GameUtils.readField(reader, 1);
        clock = GameUtils.readMenu(reader, 2);
        target = Engine.loadChild(reader, 3);
        focus = GameUtils.readField(reader, 4);
        Drawable2 hint = Engine.readFieldRef(reader, 5);
        Drawable2 parent = clock.parent;
        Engine.setPosition(clock.anchor, (short) (hint.offset + hint.size), parent);

        // keep the child's edge outside the parent's span
        short childSize = target.child.size;
        if (parent.offset < childSize && Engine.getRight(parent) > childSize) {
            Engine.setPosition(parent.anchor, target.child.size, parent);
        }
    }

    public HudScreen(GameScreen host, Panel2 p, Panel2 sl) {
        super(host, p, sl);
        resetValue = 0;
    }

    public final void layout() {
        GameUtils.fillStrip(0, -10, stripLayer);
        if (host.screenState == 14) {
            GameUtils.fillStrip(1, 4, back);
        }
        super.layout();
    }
}
