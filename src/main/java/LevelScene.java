/**
 * Layered screen that, in setup, writes endX and startX into two layout targets and fills a
 * shaded text box with the caption chosen by variant. It sizes that box against the space left by
 * the footer and assigns soft keys by screen id. Events go first to layout element 3 and then to
 * the base class. For screens 23 and 20, populate swaps the first content child for the SavedState
 * element 17.
 */
public final class LevelScene extends BaseLayer
{

    public Widget stage;
    public int endX;
    public int startX;
    public int variant;

    public SavedState state;

    public LevelScene(int id, int layoutId, int endX, int startX, int variant) {
        super(id, layoutId);
        this.endX = endX;
        this.startX = startX;
        this.variant = variant;
        // Every instance uses style 4.
        super.style = 4;
    }

    public final boolean handleEvent(Widget2 inputObj, int inputState, int inputData) {
        // Returns true if either handler consumed the event, and the base class is asked only when
        // the element-3 layer declines.
        if(!((ScrollPane)Platform.getElement(3, layout)).onKey(inputObj, inputState, inputData) && !super.handleEvent(inputObj, inputState, inputData))
            return false;
        else
            return true;
    }

    public final void setup() {
        super.setup();
        Record record = layout;
        WidgetTarget obj = (WidgetTarget)Platform.getElement(5, record);
        WidgetTarget remote_obj = (WidgetTarget)Platform.getElement(6, record);
        // Both values are narrowed to a byte, so only their low 8 bits, sign-extended, reach
        // flags.
        obj.flags = (short)(byte)endX;
        remote_obj.flags = (short)(byte)startX;
        Platform.bind(super.footer, super.footerSource, true, true);
        Token caption = Util.getText(record, variant);
        ScrollPane shadedTextBox = Util.getLayer(record, 3);
        Widget2 contOverlay = Util.getWidget(record, 7);
        int p;
        // Screen 20 hides the footer and gives the text space the whole overlay height, while
        // other screens subtract the footer height.
        if(super.screenId == 20) {
            p = contOverlay.height;
            Platform.setVisible(false, super.footer);
        } else {
            p = contOverlay.height - super.footer.height;
        }
        Image img = (Image)Util.getLayerChild(0, shadedTextBox);
        Util.setLayerText(shadedTextBox, caption);
        // When the caption image fills at least that space, the box spans it from the top, the
        // caption child is centred at its bottom edge, and the footer is centred in its band. With
        // overlay height 160, footer 20 and caption child 16, p is 140, the caption centre y is
        // 132 and the background height is 124.
        if(img.height >= p) {
            Widget caption_dest = (Widget)Util.getChild(1, (Widget)shadedTextBox);
            short w = contOverlay.width;
            int h = caption_dest.height;
            Platform.setCenter((short)(w / 2), (short)(p - h / 2), caption_dest);
            shadedTextBox.viewport.setSize(w, (short)(p - h));
            shadedTextBox.setSize(w, (short)p);
            Platform.setPosition((short)0, (short)0, shadedTextBox);
            Platform.setCenter((short)(w / 2), (short)(contOverlay.height - super.footer.height / 2), super.footer);
        } else {
            // Otherwise the caption child is hidden and the box takes its measured text height.
            // The box and footer are then centred together as one block in the overlay.
            int x = contOverlay.width;
            int p1 = contOverlay.height;
            int t;
            // t is half the block height, which is the text alone on screen 20 and the text plus
            // the footer elsewhere.
            if(super.screenId == 20)
                t = Util.measureHeight(shadedTextBox) / 2;
            else
                t = (Util.measureHeight(shadedTextBox) + super.footer.height) / 2;
            short h = (short)Util.measureHeight(shadedTextBox);
            Widget caption_dest = (Widget)Util.getChild(1, (Widget)shadedTextBox);
            Platform.setPosition((short)0, (short)0, caption_dest);
            Platform.setVisible(false, caption_dest);
            shadedTextBox.viewport.setSize((short)x, h);
            shadedTextBox.setSize((short)x, h);
            Platform.setPosition((short)0, (short)(p1 / 2 - t), shadedTextBox);
            Platform.setPosition((short)0, (short)((p1 / 2 - t) + shadedTextBox.height), super.footer);
        }
        Util.finishLayout(shadedTextBox);
        // Soft key slots and commands depend on the screen id, and screen 20 uses slot 7 with
        // command 0 on the left key.
        if(super.screenId == 31) {
            Platform.setSoftKey(0, 0xfffffff5, super.leftKey);
            Platform.setSoftKey(1, 0xfffffff4, super.rightKey);
        } else
        if(super.screenId == 7) {
            Platform.setSoftKey(0, 0xfffffff6, super.leftKey);
            Platform.setSoftKey(2, 0xfffffff5, super.rightKey);
        } else
        if(super.screenId == 20) {
            Platform.setSoftKey(7, 0, super.leftKey);
            Platform.setSoftKey(1, 0xfffffff4, super.rightKey);
        } else {
            Platform.setSoftKey(0, 0xfffffff6, super.leftKey);
            Platform.setSoftKey(1, 0xfffffff4, super.rightKey);
        }
    }

    public final void onSuspend() {
    }

    public final void onStateChanged(int newState) {
    }

    public final void cleanup() {
    }

    public final void onIdle() {
    }

    public final boolean handleCommand(int inputId) {
        boolean result = super.handleCommand(inputId);
        // For these two inputs, command 0xfffffffe is sent as well, and its result replaces the
        // first one.
        if(inputId == 0xffffffc2 || inputId == 0xffffffc1)
            result = super.handleCommand(0xfffffffe);
        return result;
    }

    public final void populate() {
        super.populate();
        // Only on these screens is the first content child detached and kept in stage. Layout
        // element 17 is then attached to content as state, placed and refreshed.
        if(super.screenId == 23 || super.screenId == 20) {
            stage = (Widget)Util.getChild(0, super.content);
            Util.setParent((Widget)null, (Widget2)stage);
            state = (SavedState)Platform.getElement(17, layout);
            Util.setParent(super.content, state);
            Widget2 initState = state;
            Util.place(initState, initState.screen);
            Platform.refresh(initState);
        }
    }
}
