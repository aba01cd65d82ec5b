/**
 * Base for pop-up screens over a host Context2, moved through phases by onShow and onTick. A
 * subclass's create loads task, init reads widgets from the task's record and start fills them.
 * onShow then sizes the scroll indicator, places a highlight beside the frame's first line and
 * focuses anchor. Modes 3 and 5 enter at once, while other modes open dialog 1 and wait in phase 1
 * until onTick sees it check true. In phase 2 a positive delay counts down to dismissal, and
 * dispose releases each held part and takes the screen off the scheduler.
 */
public class Screen extends Widget {
    public byte mode;
    public EffectLayer dialog;
    /**
     * Gates the scroll indicator sizing in onShow.
     */
    public boolean active;
    public SegmentList grid;
    public Widget owner;
    /**
     * True from construction, which makes dispose detach widget 225 of the shared set.
     */
    public boolean paused;
    public Widget anchor;
    public Context2 host;
    /**
     * Copied from period in onShow; a value of zero or less never dismisses.
     */
    public int delay;
    public int period;
    public FrameRenderer sprite;
    public ScrollPane menu;
    /**
     * 0 until shown, 1 while dialog 1 opens, 2 once entered. In phase 3 onTick detaches the screen
     * when dialog 1 checks true.
     */
    public int phase;
    public Asset task;
    public Panel2 cursorImage;
    public Panel2 backImage;
    public MessageTask messageTask;
    public FrameRenderer popup;
    public Layout effect;

    public void dispose() {
        if (this.paused) {
            Util.setParent((Widget) null, (Widget2) GameUtil.getObject(225, GameUtil.createParams(1245222)));
        }

        if (this.grid != null) {
            for (int index = 0; index < 4; index++) {
                this.grid.items.elementAt(index);
            }

            // A screen with a grid stops it and closes dialog 1 if it is still open.
            Platform.stop(this.grid);
            Dialog slots = ((GameMain) Platform.context.app).world.dialog;
            if (Engine.isDialogOpen((byte) 1, slots)) {
                GameUtils.closeDialog((byte) 1, slots);
            }
        }

        this.menu = null;
        this.owner = null;
        if (this.messageTask != null) {
            Util.dispose(this.messageTask);
            this.messageTask = null;
        }

        if (this.dialog != null) {
            Util.setParent((Widget) null, (Widget2) this.dialog);
            this.dialog = null;
        }

        if (this.popup != null) {
            Platform.release(this.popup);
            this.popup = null;
        }

        if (this.sprite != null) {
            Platform.release(this.sprite);
            this.sprite = null;
        }

        Util.setParent((Widget) null, (Widget2) this);
        if (this.anchor != null) {
            Util.setParent((Widget) null, (Widget2) this.anchor);
            this.anchor = null;
        }

        if (this.task != null) {
            GameUtils.clearLine(this.task);
            this.task = null;
        }

        Platform.context.app.scheduler.remove(this);
    }

    public void onEnter() {
        Platform.setVisible(true, this.popup);
        this.host.updatePainter();
        this.phase = 2;
    }

    public final void onTick(int time, int delta) {
        if (this.phase == 2) {
            // A delay of 3000 with ticks of 1000 dismisses the screen on the third tick.
            if (this.delay > 0) {
                this.delay -= delta;
                if (this.delay <= 0) {
                    Platform.dismiss(this);
                    return;
                }
            }
        } else {
            if (this.phase == 1) {
                if (Engine.checkDialog((byte) 1, ((GameMain) Platform.context.app).world.dialog)) {
                    this.onEnter();
                }

                return;
            }

            if (this.phase == 3 && Engine.checkDialog((byte) 1, ((GameMain) Platform.context.app).world.dialog)) {
                Util.setParent((Widget) null, (Widget2) this);
            }
        }

    }

    public void init() {
    }

    public void refresh() {
        this.anchor.refresh();
    }

    public boolean onKey(Widget2 source, int event, int value) {
        if (this.messageTask != null && this.owner != null) {
            // The message task sees every pointer event while owner is set, even those the menu
            // then consumes.
            this.messageTask.onPointer(source, event, value);
        }

        if (this.menu != null && this.menu.handlePointer(source, event, value) || super.onKey(source, event, value)) {
            return true;
        } else {
            return false;
        }
    }

    public void onShow() {
        if (this.menu != null) {
            if (this.active) {
                // Size the scroll indicator to the part of the menu that overflows
                FrameRenderer renderer = this.popup;
                ScrollPane pane = this.menu;
                Widget2 content = pane.content;
                short contentY = content.y;
                renderer.visibleHeight = renderer.height;
                renderer.skin = pane;
                renderer.contentHeight = pane.height;
                short paneWidth = pane.width;
                // Example: an indicator 100 high, a pane 200 high and content 150 high at y 10
                // give paneHeight 160, overflow 40 and barHeight 60. The pane then shrinks to 160,
                // the thumb loses 40 and the indicator becomes 60 high at y 20.
                short paneHeight = (short) (Platform.getContentHeight(pane) + contentY);
                short overflow = (short) (renderer.contentHeight - paneHeight);
                short barHeight = (short) (renderer.visibleHeight - overflow);
                // Only a pane taller than its content plus the content offset changes anything.
                if (barHeight < renderer.visibleHeight) {
                    if (barHeight > renderer.visibleHeight && renderer.visibleHeight > barHeight) {
                        barHeight = renderer.visibleHeight;
                    }

                    if (renderer.mode == 7) {
                        short step = renderer.metrics.step;
                        Font font = renderer.font;
                        short top = Platform.getFontMetric(1, font);
                        short base = (short) (Platform.getFontMetric(10, font) + top);
                        // In mode 7 the bar rounds up to base plus a whole number of steps: base
                        // 10, step 12 and a bar of 60 give 58, so the bar becomes 70.
                        short snapped = (short) ((barHeight - base) / step * step + base);
                        if (snapped != barHeight) {
                            barHeight = (short) (snapped + step);
                        }
                    }

                    content.setSize(paneWidth, (short) (paneHeight - contentY));
                    if (pane.scrollMode == -17) {
                        pane.reset();
                    }

                    pane.setSize(paneWidth, paneHeight);
                    Widget2 thumb = (Widget) renderer.childAt(0);
                    short thumbHeight = (short) (thumb.height - overflow);
                    thumb.setSize(renderer.width, thumbHeight);
                    Util.setBounds(renderer.x, (short) ((renderer.visibleHeight - barHeight) / 2), renderer.width, barHeight, renderer);
                }
            }

            Platform.bindScroll(this.menu, this.owner, this.messageTask);
        }

        Image frame = (Image) GameUtil.getObject(0, this.task.record);
        Widget highlight = (Widget) GameUtil.getObject(127, GameUtil.createParams(1245222));
        // A highlight fits only when the first line is non-empty and leaves more than 22 of the
        // frame width.
        short limit = (short) (frame.width - 22);
        short textWidth = frame.lineWidths[0];
        if (textWidth > 0 && textWidth < limit) {
            short left = (short) (frame.x + textWidth + 5);
            short halfHeight = (short) (frame.height / 2);
            // A frame at x 10, y 0 with width 200 and height 40, and text 100 wide, places it at x
            // 115, y 10 with width 95 and height 20.
            Util.setBounds(left, (short) (halfHeight / 2 + frame.y), (short) (frame.width - (textWidth + 5)), halfHeight, highlight);
            Util.setParent(this.anchor, (Widget2) highlight);
            // The renderer created here is released in dispose.
            this.sprite = Util.createRenderer(highlight);
        }

        Util.bringToFront(this.anchor, this.anchor.parent);
        Platform.focus(this.anchor);
        this.delay = this.period;
        // Modes 3 and 5 skip dialog 1 and enter at once; other modes wait in phase 1 for onTick.
        if (this.mode != 3 && this.mode != 5) {
            Platform.prepare(this);
            GameUtils.showDialog((byte) 1, (byte) 1, false, 100, ((GameMain) Platform.context.app).world.dialog);
            Platform.context.app.scheduler.add(this);
            this.phase = 1;
            return;
        }

        Platform.context.app.scheduler.add(this);
        this.onEnter();
    }

    public boolean onKey(int key) {
        return false;
    }

    public Screen(Context2 host, Panel2 backImage, Panel2 cursorImage) {
        this.host = host;
        this.backImage = backImage;
        this.cursorImage = cursorImage;
        this.active = true;
        this.paused = true;
        this.mode = 0;
        this.phase = 0;
    }

    public void create() {
        this.messageTask = new MessageTask();
        this.messageTask.task = Engine.loadAsset(458766);
        this.dialog = new EffectLayer();
        ((GameMain) Platform.context.app).initStage();
    }

    public void start() {
    }
}
