/**
 * A stage listing twelve records. onShow loads the layout and the menu and fills each row's name
 * placeholder, best value and rank, then keeps the menu as rowList. update refreshes rowList and
 * dispose releases it.
 */
public final class ListScreen3 extends Stage {
    // the list of the records (the panel's target)
    public ScrollList rowList;

    public ListScreen3(Context2 screen, Panel2 strip, Panel2 backPanel) {
        super(screen, strip, backPanel);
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
        Record record = resource.record;
        Achievements achievements = Engine.achievements();
        InputState scores = Toolbox.progress();

        root = Engine.loadDrawable(record, 1);
        Menu3 list = Engine.loadMenu(record, 2);
        focus = Engine.loadDrawable(record, 3);

        Text name = new Text(Engine.loadString(record, 4));
        // The selection starts on row 0.
        Engine.setSelection((ScrollList) list, 0);
        Toolbox.selectIndex(0, false, false, true, list);

        for (int i = 0; i < Achievements.ACHIEV_COUNT; i++) {
            // Rows whose achievement is not done get string 4 as their name, with a separate Text
            // copy for each field.
            if (achievements.done[i] == false) {
                Field nameField = Toolbox.findField(record, 5 + i);
                Toolbox.setText(new Text(name), nameField);
            }

            int best = scores.values[i];
            Field bestField = Toolbox.findField(record, 17 + i);

            // Negative values are shown as 0.
            if (best < 0) {
                best = 0;
            }
            Toolbox.setText(new Text(best), bestField);

            Text rank = new Text();
            Field rankField = Toolbox.findField(record, 29 + i);

            // Ranks read "1." through "12.".
            Engine.appendInt(i + 1, rank);
            Engine.appendText(".", rank);
            Toolbox.setText(rank, rankField);
        }

        rowList = list;
        target = list;
    }

    public final void onHide() {
        super.onHide();
        // Hiding restores this stage's two softkeys.
        Engine.setSoftkey(0, -10, softLeft);
        Engine.setSoftkey(1, 4, softRight);
    }
}
