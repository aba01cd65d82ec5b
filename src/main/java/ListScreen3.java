/**
 * A stage listing twelve records. onShow loads the layout and the menu and fills each row's name
 * placeholder, best value and rank, then keeps the menu as rowList. update refreshes rowList and
 * dispose releases it.
 */
public final class ListScreen3 extends Stage {
    // the list of the records (the panel's target)
    public ScrollList rowList;

    public ListScreen3(Context2 gc, Panel2 h, Panel2 s) {
        super(gc, h, s);
        paused = false;
    }

    public final boolean consumesKey(int code) {
        if (super.consumesKey(code)) {
            return true;
        }
        return false;
    }

    public final void init() {
        super.init();
        resource = Toolbox.loadResource(1966140);
    }

    public final void dispose() {
        if (rowList != null) {
            Engine.releaseMenu((Menu3) rowList);
        }
        super.dispose();
    }

    public final void update() {
        rowList.refresh();
    }

    public final void onShow() {
        Record data = resource.record;
        Achievements ag = Engine.achievements();
        InputState prefs = Toolbox.progress();

        root = Engine.loadDrawable(data, 1);
        Menu3 menu3 = Engine.loadMenu(data, 2);
        focus = Engine.loadDrawable(data, 3);

        Text name = new Text(Engine.loadString(data, 4));
        // The selection starts on row 0.
        Engine.setSelection((ScrollList) menu3, 0);
        Toolbox.selectIndex(0, false, false, true, menu3);

        for (int f = 0; f < 12; f++) {
            // Rows whose achievement is not done get string 4 as their name, with a separate Text
            // copy for each field.
            if (ag.done[f] == false) {
                Field list = Toolbox.findField(data, 5 + f);
                Toolbox.setText(new Text(name), list);
            }

            int best = prefs.values[f];
            Field mm = Toolbox.findField(data, 17 + f);

            // Negative values are shown as 0.
            if (best < 0) {
                best = 0;
            }
            Toolbox.setText(new Text(best), mm);

            Text rank = new Text();
            Field r2 = Toolbox.findField(data, 29 + f);

            // Ranks read "1." through "12.".
            Engine.appendInt(f + 1, rank);
            Engine.appendText(".", rank);
            Toolbox.setText(rank, r2);
        }

        rowList = menu3;
        target = menu3;
    }

    public final void onHide() {
        super.onHide();
        // Hiding restores this stage's two softkeys.
        Engine.setSoftkey(0, -10, softLeft);
        Engine.setSoftkey(1, 4, softRight);
    }
}
