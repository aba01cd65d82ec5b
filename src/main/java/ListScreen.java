/**
 * Fills one row per achievement from a loaded record and keeps its scroll pane as menu, which the
 * base Screen routes pointer events to and dispose releases. create must load task before init
 * reads it.
 */
public final class ListScreen extends Screen {

    public final void dispose() {
        if (this.menu != null) {
            Platform.release(this.menu);
        }

        super.dispose();
    }

    public final boolean onKey(int key) {
        if (super.onKey(key)) {
            return true;
        } else {
            return false;
        }
    }

    public final void refresh() {
        this.menu.refresh();
    }

    public final void init() {
        Record record = this.task.record;
        Achievements achievements = Engine.achievements();
        InputState scores = Toolbox.progress();
        this.anchor = (Widget) GameUtil.getObject(1, record);
        ScrollPane list = (ScrollPane) GameUtil.getObject(2, record);
        this.owner = (Widget) GameUtil.getObject(3, record);
        Token lockedText = new Token((Token) GameUtil.getObject(4, record));
        // Starts the list scrolled to its origin before the rows are filled.
        Util.scrollTo(list, 0, 0);

        // Row i uses record slots 5+i for locked text, 17+i for its score and 29+i for its rank,
        // so row 0 reads 5, 17 and 29.
        for (int index = 0; index < Achievements.ACHIEV_COUNT; ++index) {
            if (!achievements.done[index]) {
                Image image = (Image) GameUtil.getObject(5 + index, record);
                Util.setText(new Token(lockedText), image);
            }

            int score = scores.values[index];
            Image image = (Image) GameUtil.getObject(17 + index, record);
            int shown = 0;
            // Scores of zero or below show as 0.
            if (score > 0) {
                shown = score;
            }

            Util.setText(new Token(shown), image);
            Token rank = new Token();
            Image rankImage = (Image) GameUtil.getObject(29 + index, record);
            // Ranks are one-based with a dot, so row 0 reads 1.
            Platform.appendNumber(index + 1, rank);
            Util.append(".", rank);
            Util.setText(rank, rankImage);
        }

        this.menu = list;
    }

    public ListScreen(Context2 host, Panel2 backImage, Panel2 cursorImage) {
        super(host, backImage, cursorImage);
        // Turning active off skips the scroll indicator sizing in Screen.onShow.
        this.active = false;
    }

    public final void create() {
        super.create();
        this.task = Engine.loadAsset(2687058);
    }

    public final void start() {
        super.start();
        Context2.setSoftKey(0, -10, this.backImage);
        Context2.setSoftKey(1, 4, this.cursorImage);
    }
}
