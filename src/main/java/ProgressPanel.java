/**
 * A panel holding a back bar, a fill bar with percentage text, and a frame sprite inside a canvas,
 * all taken from objects of fixed resources. The constructor starts the fill text at 100% and
 * deactivates the parts. update recomputes the percentage from the current height of parent on
 * each tick.
 */
public final class ProgressPanel extends Widget {
    public Widget parent, canvas;
    public int minValue, maxValue, barWidth;
    public FrameRenderer sprite;
    public Bar barFill, barBack;

    public ProgressPanel(Widget owner) {
        Image fillImage = Util.image(Util.record(2818134), 5);
        Image backImage = Util.image(Util.record(2818134), 4);
        Util.attach(owner, (Widget2)this);

        barBack = new Bar(0, 0, backImage);
        barFill = new Bar(0, 0, fillImage);
        Util.setText(Util.token(Util.record(-2144337832), 72), barBack);

        Token percent = new Token(100);
        Util.append("%", percent);
        Util.setText(percent, barFill);

        Platform.link(this, barBack);
        Platform.link(this, barFill);

        FrameData frames = Platform.frames(Util.record(1114146), 1);
        canvas = Util.widget(Util.record(1114146), 3);
        parent = Util.widget(Util.record(1114146), 2);
        Util.attach((Widget)this, (Widget2)canvas);

        barWidth = parent.height;
        maxValue = barWidth + 10;
        minValue = Platform.frameHeight(0, frames);
        sprite = new FrameRenderer(0, frames, 0, 1, 2);
        Util.setTarget(sprite, canvas);
        Util.attach((Widget) sprite, (Widget2)parent);

        Platform.setActive(false, canvas);
        Platform.refresh(this);
        Platform.setActive(false, barBack);
        Platform.setActive(false, barFill);
        Platform.setActive(false, parent);
        Platform.setActive(false, sprite);
        Util.attach((Widget)this, (Widget2)barFill);
        visible = true;
    }

    public final void update(int time, int delta) {
        // percentage shown on the fill bar
        int percentValue = (parent.height - minValue) * 100 / barWidth;
        int shown = 0;
        if (percentValue > 0) {
            shown = percentValue;
        }
        Token text = new Token(shown);
        Util.append("%", text);
        Util.setText(text, barFill);
        super.update(time, delta);
    }
}
