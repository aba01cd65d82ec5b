/**
 * Shows one achievement entry from a loaded record. create loads the asset, init takes the
 * completed and pending images, caption and timeline from its record, and start shows one image by
 * the entry's done flag and sets the caption text and timeline range. A completed entry of variant
 * 0 gets its timeline scheduled, while variant 1 holds it at 467. dispose takes the timeline off
 * the scheduler.
 */
public final class DialogScreen extends Screen {
    public Image completedImage;
    public Timeline timeline;
    public byte entryIndex;
    public Image pendingImage;
    public Image caption;
    public int variant;

    public final void onEnter() {
        // Stops the timeline before the base class shows the popup and enters phase 2.
        this.timeline.running = false;
        super.onEnter();
    }

    public final void dispose() {
        this.caption = null;
        this.completedImage = null;
        this.pendingImage = null;
        if (this.timeline != null) {
            Platform.context.app.scheduler.remove(this.timeline);
            this.timeline = null;
        }

        super.dispose();
    }

    public final void onShow() {
        super.onShow();
        Util.notifyShown(this);
    }

    public DialogScreen(Context2 host, Panel2 backImage, Panel2 cursorImage, byte entryIndex) {
        super(host, backImage, cursorImage);
        this.entryIndex = entryIndex;
        this.variant = 0;
    }

    public final void init() {
        super.init();
        Record record = this.task.record;
        this.anchor = Util.getWidget(record, 1);
        this.completedImage = Platform.getImage(record, 4);
        this.pendingImage = Platform.getImage(record, 5);
        Platform.prepareElement(record, 8);
        this.timeline = Platform.getTimeline(record, 6);
        this.caption = Platform.getImage(record, 3);
        // The title comes from record slot 9 plus the entry index, so entry 2 reads slot 11.
        Util.setText(Util.getText(record, 9 + this.entryIndex), Platform.getImage(record, 2));
    }

    public DialogScreen(Context2 host, Panel2 backImage, Panel2 cursorImage) {
        super(host, backImage, cursorImage);
        this.entryIndex = -1;
        this.variant = 1;
    }

    public final void create() {
        super.create();
        this.task = Util.loadTile(360459);
    }

    public final void start() {
        super.start();
        boolean completed = Engine.achievements().done[this.entryIndex];
        Platform.setVisible(completed, this.completedImage);
        Platform.setVisible(!completed, this.pendingImage);
        this.timeline.position = 0;
        if (completed) {
            if (this.variant == 0) {
                this.timeline.setRange(0, 0);
                Platform.context.app.scheduler.add(this.timeline);
            } else {
                this.timeline.setRange(467, 467);
            }

            // Completed captions come from string 93 plus the index, and pending ones from record
            // slot 14 plus the index.
            Util.setText(Platform.getString(93 + this.entryIndex, -2144468905), this.caption);
        } else {
            this.timeline.setRange(0, 0);
            Util.setText(Util.getText(this.task.record, 14 + this.entryIndex), this.caption);
        }

        this.timeline.position = 0;
        this.timeline.running = true;
        // Centres the caption vertically: a caption 20 high in a 100-high parent lands at y 40.
        Platform.setPosition(this.caption.x, (short) ((this.caption.parent.height - this.caption.height) / 2), this.caption);
    }
}
