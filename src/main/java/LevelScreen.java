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
        Record ss = layout.record;

        titleBar = Utils.childBar(ss, 1);
        list = Game.findList(ss, 2);
        selected = Utils.childElement(ss, 4);
        softKeyBar = Utils.childBar(ss, 5);
    }

    public final void onUpdate()
    {
        super.onUpdate();
        Record ss = layout.record;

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

    public LevelScreen(GameItem w, Resources wc, Resources fc)
    {
        super(w, wc, fc);
        host = w;

        cursor = 0;
    }

    /**
     * A level list that starts at row first.
     */
    public LevelScreen(GameItem w, Resources wc, Resources fc, int first)
    {
        this(w, wc, fc);

        cursor = first;
    }
}
