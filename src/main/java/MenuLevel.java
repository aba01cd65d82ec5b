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

        layout = Game.loadLayout(98307);
    }

    public final void onDestroy()
    {
        // The list state is saved before super.onDestroy tears the screen down.
        Game.saveListState(this);
        super.onDestroy();
    }

    public final void onLoad()
    {
        super.onLoad();

        Record ss = layout.record;

        titleBar = Utils.childBar(ss, 1);
        list = Game.findList(ss, 2);
        selected = Utils.childElement(ss, 3);
        softKeyBar = Utils.childBar(ss, 4);
    }

    public MenuLevel(GameItem d, Resources bc2, Resources fc2)
    {
        super(d, bc2, fc2);

        // cursor resets to 0 after the super constructor.
        cursor = 0;
    }
}
