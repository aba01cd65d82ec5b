/**
 * Screen with two scheduled effects that are bound to the input slot table through segments.
 */
public class PlayScreen extends Context2 {
    public EffectLayer layer;
    public SlotTable input = ((GameApp) Platform.context.app).game.slotTable;
    public Tile overlay;
    public SegmentList segments;

    /**
     * Screen 22 leaves its left soft key hidden.
     */
    public void onLeave() {
        if (screenId != 22) {
            Resource leftKey = this.leftSoftKey;
            Platform.setVisible(true, leftKey.widget);
            Platform.setActive(true, (Widget2) leftKey.widget);
        }

        Resource rightKey = this.rightSoftKey;
        Platform.setVisible(true, rightKey.widget);
        Platform.setActive(true, (Widget2) rightKey.widget);
        Platform.refresh(this);
    }

    public void onEnterPlay() {
        // Segments get one slot per row; onLoad sizes them by columns instead.
        this.segments = new SegmentList(rows());
        this.layer = new EffectLayer();
        Util.setParent(root, this.layer);
        Widget rootWidget = root;
        Util.insert(Util.getWidget(screenRecord, 1), this.layer, rootWidget);
        AbstractEffect first = Platform.createEffect(Util.getRecord(1146915), 0);
        Platform.addEffect(this.layer, first.target, first);
        // Enter effects start at time 0 and run for 333.
        Util.schedule(first, 0, 333, this.segments);
        AbstractEffect second = Platform.createEffect(Util.getRecord(1146915), 1);
        Platform.addEffect(this.layer, second.target, second);
        Util.schedule(second, 0, 333, this.segments);
        SlotTable input = this.input;
        Platform.bindTimeline((byte) 2, this.segments, width(), input);
    }

    public void onLoad(int start) {
        this.segments = new SegmentList(cols());
        this.layer = new EffectLayer();
        Util.setParent(root, this.layer);
        Widget rootWidget = root;
        Util.insert(Util.getWidget(screenRecord, 1), this.layer, rootWidget);
        AbstractEffect first = Platform.createEffect(Util.getRecord(1146915), 2);
        Platform.addEffect(this.layer, first.target, first);
        // Load effects start at the given time, not at 0.
        Util.schedule(first, start, 333, this.segments);
        AbstractEffect second = Platform.createEffect(Util.getRecord(1146915), 3);
        Platform.addEffect(this.layer, second.target, second);
        Util.schedule(second, start, 333, this.segments);
        SlotTable input = this.input;
        Platform.bindTimeline((byte) 2, this.segments, height(), input);
    }

    public void onHide() {
        super.onHide();
        // The check runs before the soft keys are hidden so any pending preload can start.
        this.checkReady();
        Resource rightKey = this.rightSoftKey;
        Platform.setVisible(false, rightKey.widget);
        Platform.setActive(false, (Widget2) rightKey.widget);
        Resource leftKey = this.leftSoftKey;
        Platform.setVisible(false, leftKey.widget);
        Platform.setActive(false, (Widget2) leftKey.widget);
    }

    public void onStop() {
        Platform.refresh(this);
        if (this.overlay != null) {
            Platform.release(this.overlay);
            this.overlay = null;
        }

        super.onStop();
    }

    /**
     * The screen is ready only once the overlay tile has loaded and, unless locked, the preload
     * tile too.
     */
    public boolean isReady() {
        boolean loaded;
        if (this.overlay != null && Util.isLoaded(this.overlay)) {
            loaded = true;
        } else {
            loaded = false;
        }

        if (super.isReady() && loaded) {
            if (!Platform.isLocked(this)) {
                PreloadSlot slot = ((GameApp) Platform.context.app).game.preloader.slot;
                if (slot.tile == null || !Util.isLoaded(slot.tile)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public void onStart() {
        super.onStart();
        Platform.startFade((byte) 2, (byte) 1, false, 100, this.input);
    }

    public boolean isDone() {
        if (super.isIdle() && !Util.isBusy((byte) 2, this.input)) {
            return true;
        }

        return false;
    }

    public int rows() {
        return 2;
    }

    public int cols() {
        return 2;
    }

    public int width() {
        return 333;
    }

    public int height() {
        return 333;
    }

    public void onPause() {
        super.onPause();
    }

    public void onUpdate() {
        super.onUpdate();
        // When preloading is possible, the preloader is reset so the next checkReady can start it
        // again.
        if (Util.canPreload()) {
            Preloader preloader = ((GameApp) Platform.context.app).game.preloader;
            Platform.reset(preloader);
            preloader.started = false;
        }

    }

    public void checkReady() {
        Preloader preloader = ((GameApp) Platform.context.app).game.preloader;
        // Starts the preload only once per reset, and only after its tile has loaded.
        if (Util.canPreload() && !preloader.started && !Platform.isLocked(this)) {
            PreloadSlot slot = preloader.slot;
            if (slot.tile != null && Util.isLoaded(slot.tile)) {
                preloader.started = true;
                Util.startPreload(0, true, preloader);
            }
        }

    }

    public PlayScreen(int id, int style) {
        super(id, style);
        this.kind = 2;
    }

    public void onCreate() {
        super.onCreate();
        this.overlay = Util.loadTile(1245222);
        // Locked screens never request the preload tile; others load it only if it is not loaded
        // yet.
        if (!Platform.isLocked(this)) {
            PreloadSlot slot = ((GameApp) Platform.context.app).game.preloader.slot;
            if (slot.tile == null) {
                slot.tile = Util.loadTile(491535);
            }
        }

    }

    public void onResume() {
        super.onResume();
        Platform.startFade((byte) 2, (byte) 1, false, 100, this.input);
    }

    public boolean isIdle() {
        if (super.isIdle() && !Util.isBusy((byte) 2, this.input)) {
            return true;
        }

        return false;
    }
}
