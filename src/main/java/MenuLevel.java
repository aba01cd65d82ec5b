public final class MenuLevel extends ListScreen
{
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

        DataNode ss = layout.root;

        titleBar = Utils.childBar(ss, 1);
        list = Game.findList(ss, 2);
        selected = Utils.childElement(ss, 3);
        softKeyBar = Utils.childBar(ss, 4);
    }

    public MenuLevel(ScreenManager d, Theme bc2, Theme fc2)
    {
        super(d, bc2, fc2);

        // cursor resets to 0 after the super constructor.
        cursor = 0;
    }
}
