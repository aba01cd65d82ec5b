/**
 * Shows 12 achievement rows with score and rank; active is false, so onShow skips scroll-indicator
 * sizing.
 */
public final class ListScreen extends Screen {

    public final void dispose() {
        if (this.menu != null) {
            Platform.releaseList((ItemList) this.menu);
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
        AchievementSet achievements = Platform.getAchievements();
        ScoreTable scores = Util.getScores();
        this.anchor = Util.getWidget(record, 1);
        ItemList list = Platform.getList(record, 2);
        this.owner = Util.getWidget(record, 3);
        Token lockedText = new Token(Util.getText(record, 4));
        Util.scrollTo(list, 0, 0);

        // Each row uses three record blocks: labels from 5, scores from 17 and ranks from 29.
        for (int index = 0; index < 12; ++index) {
            if (!achievements.unlocked[index]) {
                Image image = Platform.getImage(record, 5 + index);
                Util.setText(new Token(lockedText), image);
            }

            int score = scores.slots[index];
            Image image = Platform.getImage(record, 17 + index);
            int shown = 0;
            // Non-positive scores are shown as 0.
            if (score > 0) {
                shown = score;
            }

            Util.setText(new Token(shown), image);
            Token rank = new Token();
            Image rankImage = Platform.getImage(record, 29 + index);
            // Ranks are 1-based, giving "1." through "12.".
            Platform.appendNumber(index + 1, rank);
            Util.append(".", rank);
            Util.setText(rank, rankImage);
        }

        this.menu = list;
    }

    public ListScreen(Context2 host, Resource backImage, Resource cursorImage) {
        super(host, backImage, cursorImage);
        this.active = false;
    }

    public final void create() {
        super.create();
        this.task = Util.loadTile(2687058);
    }

    public final void start() {
        super.start();
        Platform.setSoftKey(0, -10, this.backImage);
        Platform.setSoftKey(1, 4, this.cursorImage);
    }
}
