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

    public final boolean handleEvent(Widget2 source, int event, int arg) {
        // Returns true if either handler consumed the event, and the base class is asked only when
        // the element-3 layer declines.
        if(!((ScrollPane)Platform.getElement(3, layout)).onKey(source, event, arg) && !super.handleEvent(source, event, arg))
            return false;
        else
            return true;
    }

    public final void setup() {
        super.setup();
        Record record = layout;
        WidgetTarget endTarget = (WidgetTarget)Platform.getElement(5, record);
        WidgetTarget startTarget = (WidgetTarget)Platform.getElement(6, record);
        // Both values are narrowed to a byte, so only their low 8 bits, sign-extended, reach
        // flags.
        endTarget.flags = (short)(byte)endX;
        startTarget.flags = (short)(byte)startX;
        Platform.bind(super.footer, super.footerSource, true, true);
        Token caption = Util.getText(record, variant);
        ScrollPane shadedTextBox = Util.getLayer(record, 3);
        Widget2 overlay = Util.getWidget(record, 7);
        int space;
        // Screen 20 hides the footer and gives the text space the whole overlay height, while
        // other screens subtract the footer height.
        if(super.screenId == 20) {
            space = overlay.height;
            Platform.setVisible(false, super.footer);
        } else {
            space = overlay.height - super.footer.height;
        }
        Image img = (Image)Util.getLayerChild(0, shadedTextBox);
        Util.setLayerText(shadedTextBox, caption);
        // When the caption image fills at least that space, the box spans it from the top, the
        // caption child is centred at its bottom edge, and the footer is centred in its band. With
        // overlay height 160, footer 20 and caption child 16, space is 140, the caption centre y
        // is 132 and the background height is 124.
        if(img.height >= space) {
            Widget captionChild = (Widget)Util.getChild(1, (Widget)shadedTextBox);
            short w = overlay.width;
            int h = captionChild.height;
            Platform.setCenter((short)(w / 2), (short)(space - h / 2), captionChild);
            shadedTextBox.viewport.setSize(w, (short)(space - h));
            shadedTextBox.setSize(w, (short)space);
            Platform.setPosition((short)0, (short)0, shadedTextBox);
            Platform.setCenter((short)(w / 2), (short)(overlay.height - super.footer.height / 2), super.footer);
        } else {
            // Otherwise the caption child is hidden and the box takes its measured text height.
            // The box and footer are then centred together as one block in the overlay.
            int overlayWidth = overlay.width;
            int overlayHeight = overlay.height;
            int halfHeight;
            // halfHeight is half the block height, which is the text alone on screen 20 and the text
            // plus the footer elsewhere.
            if(super.screenId == 20)
                halfHeight = Util.measureHeight(shadedTextBox) / 2;
            else
                halfHeight = (Util.measureHeight(shadedTextBox) + super.footer.height) / 2;
            short h = (short)Util.measureHeight(shadedTextBox);
            Widget captionChild = (Widget)Util.getChild(1, (Widget)shadedTextBox);
            Platform.setPosition((short)0, (short)0, captionChild);
            Platform.setVisible(false, captionChild);
            shadedTextBox.viewport.setSize((short)overlayWidth, h);
            shadedTextBox.setSize((short)overlayWidth, h);
            Platform.setPosition((short)0, (short)(overlayHeight / 2 - halfHeight), shadedTextBox);
            Platform.setPosition((short)0, (short)((overlayHeight / 2 - halfHeight) + shadedTextBox.height), super.footer);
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

    public final boolean handleCommand(int command) {
        boolean result = super.handleCommand(command);
        // For these two inputs, command 0xfffffffe is sent as well, and its result replaces the
        // first one.
        if(command == 0xffffffc2 || command == 0xffffffc1)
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
            Util.place(state, state.screen);
            Platform.refresh(state);
        }
    }
}
