/**
 * A layout screen built from layout 32769, whose record gives a title bar (1), a list (2), a
 * selected element (4) and a soft-key bar (5). On each update, when Game.dispatch(16, host)
 * returns true, text child 3 gets offsetY -18. The list is then placed at its own x and at the
 * line count of text field 6 plus one. onDestroy saves the list state before the superclass
 * teardown, and cursor holds the first row, which is 0 unless given.
 */
public final class LevelScreen extends LayoutScene
{
    // the screen's host, the bars, the list and the selected element, and the list's first row
    public GameItem host;
    public Drawable titleBar;
    public ListView list;
    public Drawable selected;
    public Drawable softKeyBar;
    public int cursor;

    public final void onCreate()
    {
        super.onCreate();
        layout = Game.loadLayout(32769);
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
        selected = Utils.childElement(record, 4);
        softKeyBar = Utils.childBar(record, 5);
    }

    public final void onUpdate()
    {
        super.onUpdate();
        Record record = layout.record;

        if (!Game.dispatch(16, host))
        {
        }
        else
        {
            TextElement label = (TextElement)Utils.childAt(3, record);

            label.offsetY = -18;
        }

        TextField field = Utils.childField(record, 6);
        Game.setPosition(list.x, (short)(Utils.lineCount(field) + 1), (Element)list);
    }

    public LevelScreen(GameItem owner, Resources startPoint, Resources endPoint)
    {
        super(owner, startPoint, endPoint);
        host = owner;

        cursor = 0;
    }

    /**
     * A level list that starts at row first.
     */
    public LevelScreen(GameItem owner, Resources startPoint, Resources endPoint, int first)
    {
        this(owner, startPoint, endPoint);

        cursor = first;
    }
}
