/**
 * A timed stage whose onShow binds widgets from its loaded record and places the clock menu's
 * parent at the clock's left and the hint widget's bottom edge; layout fills the strips before
 * TimedStage lays out.
 */
public final class HudScreen extends TimedStage {

    public final void init() {
        super.init();
        resource = Engine.loadAsset(65538);
    }

    public final void onShow() {
        super.onShow();
        Record record = resource.record;
        root = GameUtils.readField(record, 1);
        clock = GameUtils.readMenu(record, 2);
        target = Engine.loadChild(record, 3);
        focus = GameUtils.readField(record, 4);
        Drawable2 hint = Engine.readFieldRef(record, 5);
        Drawable2 parent = (Drawable2) clock.parent;
        Engine.setPosition(((Widget) clock).left, (short) (hint.top + hint.height), parent);

        // keep the child's edge outside the parent's span
        short childSize = target.base.height;
        // This applies only when the value lies strictly inside the parent's vertical span: top
        // 10, height 40 and child height 30 give 10 < 30 < 50, so the parent's top moves to 30.
        if (parent.top < childSize && parent.top + parent.height > childSize) {
            Engine.setPosition(parent.left, target.base.height, parent);
        }
    }

    public HudScreen(Context2 host, Panel2 strip, Panel2 backPanel) {
        super(host, strip, backPanel);
        resetValue = 0;
    }

    public final void layout() {
        GameUtils.fillStrip(0, -10, stripLayer);
        // The back strip is filled only for screen id 14.
        if (host.screenId == 14) {
            GameUtils.fillStrip(1, 4, back);
        }
        super.layout();
    }
}
