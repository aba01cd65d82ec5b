public final class LevelScreen extends ListScreen
{
    public final void onCreate()
    {
        super.onCreate();
        // The layout is loaded here because onLoad reads layout.root, so onCreate has to run
        // before onLoad.
        layout = Game.loadLayout(32769);
    }

    public final void onDestroy()
    {
        // The list state is saved before super.onDestroy runs, while the list is still in place.
        Game.saveListState(this);
        super.onDestroy();
    }

    public final void onLoad()
    {
        super.onLoad();
        DataNode ss = layout.root;

        titleBar = Utils.childBar(ss, 1);
        list = Game.findList(ss, 2);
        selected = Utils.childElement(ss, 4);
        softKeyBar = Utils.childBar(ss, 5);
    }

    public final void onUpdate()
    {
        super.onUpdate();
        DataNode ss = layout.root;

        if (!Game.dispatch(16, host))
        {
        }
        else
        {
            TextElement label = (TextElement)Utils.childAt(3, ss);

            // This runs only when dispatching 16 to the host returns true. It moves child 3 up by
            // 18.
            label.offsetY = -18;
        }

        TextField field = Utils.childField(ss, 6);
        ListView view = list;
        // The list keeps its x. Its y becomes the field's line count plus one, so it moves as the
        // field gains lines.
        Game.setPosition(list.x, (short)(Utils.lineCount(field) + 1), (Element)view);
    }

    public LevelScreen(ScreenManager w, Theme wc, Theme fc)
    {
        super(w, wc, fc);

        cursor = 0;
    }
}
