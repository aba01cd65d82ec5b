/**
 * Timed screen that closes itself: update adds up elapsed time and, once it passes limit,
 * unregisters callback and issues command 0xfffffffe. setup prepares the screen by id: 2 centres
 * an overlay, 4 and 5 start a slot, and 5 also builds a FrameRenderer under a backdrop. onDone
 * undoes the slot and renderer steps and zeroes elapsed.
 */
public final class ResultScreen extends Context2
{

    public Widget backdrop;
    public FrameRenderer list;

    public ResultScreen(int screenId, int resourceId, int limit) {
        super(screenId, resourceId);
        this.limit = limit;
        style = 1;
    }

    public final void prepare() {
    }

    public final void onDone() {
        elapsed = 0;
        Dialog dialog = ((GameMain)Platform.host.app).world.dialog;
        int slot = -1;
        boolean found = false;
        // Screens 4 and 5 use their own id as the slot number, and other ids stop nothing.
        if(screenId == 4) {
            slot = 4;
            found = true;
        }
        if(screenId == 5) {
            slot = 5;
            found = true;
        }
        if(found)
            Util.stopSlot((byte)slot, dialog);
        if(screenId == 5) {
            // Only screen 5 creates list in setup, so only it detaches the backdrop and releases
            // the renderer.
            Util.setParent((Widget)null, (Widget2)backdrop);
            Platform.release(list);
            list = null;
        }
        super.onDone();
    }

    public final void setup() {
        super.setup();
        Platform.setSoftKey(7, 0, leftKey);
        Platform.setSoftKey(7, 0, rightKey);
        Platform.setVisible(false, Util.getWidget(layout, 1));
        // With limit 0, callback is not registered, yet update still ends the screen on the first
        // positive step.
        if(limit != 0)
            Platform.host.app.scheduler.add(callback);
        if(screenId == 2) {
            Image overlay = (Image)Platform.getElement(2, layout);
            // Centres the overlay in a 128 by 160 area, so a width of 100 gives x 14.
            overlay.x = (short)(0 + (128 - overlay.width >> 1));
            overlay.y = (short)(0 + (160 - overlay.height >> 1));
        }
        Dialog dialog = ((GameMain)Platform.host.app).world.dialog;
        int slot = -1;
        int value = -1;
        boolean isSlotNeeded = false;
        if(screenId == 4) {
            slot = 4;
            value = 2;
            isSlotNeeded = true;
        }
        if(screenId == 5) {
            slot = 5;
            value = 5;
            isSlotNeeded = true;
            FrameData frames = Platform.getFrameData(Util.loadRecord(1277991), 3);
            backdrop = Util.getWidget(Util.loadRecord(1277991), 2);
            list = new FrameRenderer(1, frames, 0, 1, 2);
            Util.setParent(backdrop, (Widget2)list);
            AbstractEffect effect = Platform.getEffect(Util.loadRecord(1277991), 4);
            Platform.startEffect(list, effect.elapsed, effect);
        }
        if(isSlotNeeded) {
            // Screen 4 starts slot 4 with value 2, screen 5 starts slot 5 with value 5, and both
            // then play it.
            Util.startSlot(session.id, (byte)slot, value, dialog);
            Platform.playSlot((byte)slot, (byte)1, false, 100, dialog);
        }
    }

    public final void arrange() {
        // Only screens 5 and 2 run the base arrangement.
        if(screenId == 5 || screenId == 2)
            super.arrange();
    }

    public final boolean handleAction(int key) {
        return false || super.handleAction(key);
    }

    public final void update(int time, int delta) {
        elapsed += delta;
        // Example with limit 3000 and steps of 50: elapsed reaches 3050 on the 61st update, which
        // closes the screen.
        if(elapsed > limit) {
            Platform.host.app.scheduler.remove(callback);
            handleCommand(0xfffffffe);
        }
    }

    public int limit;
    public int elapsed;
}
