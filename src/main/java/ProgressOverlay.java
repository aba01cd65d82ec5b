/**
 * Shows a percentage read off a bar: each tick computes (leftBar.width - barStart) * 100 / total,
 * raises negatives to 0 and writes the value with a % sign into label. The constructor attaches
 * itself to parent, builds both labels from two styles of one shape reader, takes both bars from
 * one resource, and fixes total as leftBar's width then and barStart as the first value of its
 * frame data. Bars, labels and fill start hidden.
 */
public final class ProgressOverlay extends Actor2 {
    public Actor2 leftBar;
    public Actor2 rightBar;
    public int total;
    public ShapeRenderer fill;
    public int barStart;
    public Gauge label;
    public Gauge backLabel;
    public int max;

    public final void tick(final int time, final int delta) {
        // Total 200, barStart 20 and a width of 120 give 100 * 100 / 200 = 50%; integer division
        // truncates.
        int percent = (leftBar.width - barStart) * 100 / total;
        if (percent <= 0)
            percent = 0;
        final Text text = new Text(percent);
        GameUtils.appendText("%", text);
        Engine.setText(text, label);
        super.tick(time, delta);
    }

    public ProgressOverlay(final Actor2 parent) {
        final Buffer2 fillStyle = Toolbox.loadShape(Engine.loadReader(2031678), 5);
        final Buffer2 backStyle = Toolbox.loadShape(Engine.loadReader(2031678), 4);
        GameUtils.attachPiece(parent, (Drawable2) this);
        backLabel = new Gauge(0, 0, backStyle);
        label = new Gauge(0, 0, fillStyle);
        Engine.setText(Engine.getRecord(53, -2145124288), backLabel);
        final Text percent = new Text(100);
        GameUtils.appendText("%", percent);
        Engine.setText(percent, label);
        GameUtils.addLabel(this, backLabel);
        GameUtils.addLabel(this, label);
        final Buffer2 frames = Engine.openData(Engine.resource(1114146), 1);
        rightBar = GameUtils.findActor(Engine.resource(1114146), 3);
        leftBar = GameUtils.findActor(Engine.resource(1114146), 2);
        GameUtils.attachPiece((Actor2) this, (Drawable2) rightBar);
        total = leftBar.width;
        max = total + 26;
        barStart = GameUtils.valueAt(0, frames);
        fill = new ShapeRenderer(0, frames, 0, 1, 2);
        Engine.bindShape(fill, rightBar);
        GameUtils.attachPiece((Actor2) fill, (Drawable2) leftBar);
        Engine.setVisible(false, rightBar);
        Engine.centerOverlay(this);
        Engine.setVisible(false, backLabel);
        Engine.setVisible(false, label);
        Engine.setVisible(false, leftBar);
        Engine.setVisible(false, fill);
        GameUtils.attachPiece((Actor2) this, (Drawable2) label);
        this.clipping = true;
    }
}
