public final class ProgressOverlay extends Actor2 {
    public Actor2 leftBar;
    public Actor2 rightBar;
    public int total;
    public ShapeRenderer fill;
    public int barStart;
    public Gauge label;
    public Gauge label2;
    public int max;

    public final void tick(final int key, final int flag) {
        int d1 = (leftBar.width - barStart) * 100 / total;
        if (d1 <= 0)
            d1 = 0;
        final Text v2 = new Text(d1);
        GameUtils.appendText("%", v2);
        Engine.setText(v2, label);
        super.tick(key, flag);
    }

    public ProgressOverlay(final Actor2 d11) {
        final Buffer2 h1 = Toolbox.loadShape(Engine.loadReader(2031678), 5);
        final Buffer2 l2 = Toolbox.loadShape(Engine.loadReader(2031678), 4);
        GameUtils.attachPiece(d11, (Drawable2) this);
        label2 = new Gauge(0, 0, l2);
        label = new Gauge(0, 0, h1);
        Gauge p3 = label2;
        Engine.setText(Engine.getRecord(53, -2145124288), p3);
        final Text v3 = new Text(100);
        GameUtils.appendText("%", v3);
        Engine.setText(v3, label);
        GameUtils.addLabel(this, label2);
        GameUtils.addLabel(this, label);
        final Buffer2 c2 = Engine.openData(Engine.resource(1114146), 1);
        rightBar = GameUtils.findActor(Engine.resource(1114146), 3);
        leftBar = GameUtils.findActor(Engine.resource(1114146), 2);
        GameUtils.attachPiece((Actor2) this, (Drawable2) rightBar);
        total = leftBar.width;
        max = total + 26;
        barStart = GameUtils.valueAt(0, c2);
        fill = new ShapeRenderer(0, c2, 0, 1, 2);
        Engine.bindShape(fill, rightBar);
        GameUtils.attachPiece((Actor2) fill, (Drawable2) leftBar);
        Engine.setVisible(false, rightBar);
        Engine.centerOverlay(this);
        Engine.setVisible(false, label2);
        Engine.setVisible(false, label);
        Engine.setVisible(false, leftBar);
        Engine.setVisible(false, fill);
        GameUtils.attachPiece((Actor2) this, (Drawable2) label);
        this.clipping = true;
    }
}
