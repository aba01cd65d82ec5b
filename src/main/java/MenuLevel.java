/**
 * A layout screen loaded from LevelPanel.LEVELS whose record gives a title bar (1), a list (2), a
 * selected element (3) and a soft-key bar (4). It saves the list state on destroy before the
 * superclass teardown, and cursor starts at row 0.
 */
public final class MenuLevel extends LayoutScene
{
    // the bars, the list and the selected element, and the list's first row
    public Drawable titleBar;
    public ListView list;
    public Drawable selected;
    public Drawable softKeyBar;
    public int cursor;

    public final void onCreate()
    {
        super.onCreate();

        layout = Game.loadLayout(LevelPanel.LEVELS);
    }

    public final void onDestroy()
    {
        Game.saveListState(this);
        super.onDestroy();
    }

    public final void onLoad()
    {
        super.onLoad();

        Record record = layout.record;

        titleBar = Utils.childBar(record, 1);
        list = Game.findList(record, 2);
        selected = Utils.childElement(record, 3);
        softKeyBar = Utils.childBar(record, 4);
    }

    public MenuLevel(GameItem owner, Resources startPoint, Resources endPoint)
    {
        super(owner, startPoint, endPoint);

        cursor = 0;
    }
}
