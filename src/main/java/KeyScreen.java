/**
 * A layout screen whose record supplies a title bar (child 1), a list (child 2, which is also the
 * selected element) and a soft-key bar (child 3). Each update disables the list items keyed -27
 * and -36 when the host's last event is 37, sets soft keys -10 and 4, and scrolls to and selects
 * the top of the list; each tick reselects the row at keyCode. Keys 61 and 62 go to the world's
 * screens through GameUtils.dispatch, and key 62 also sends the host back when Utils.hasKeypad is
 * false. release drops the list before the superclass release.
 */
public final class KeyScreen extends LayoutScene
{
    // the screen's host, the bars and the selected element, and the soft keys
    public GameItem host;
    public Drawable titleBar;
    public Widget2 selected;
    public Drawable softKeyBar;
    public Drawable leftKey;
    public Drawable rightKey;

    public int keyCode;
    public ListView entityRef;

    public final void release()
    {
        if (entityRef != null)
        {
            Utils.release(entityRef);

            entityRef = null;
        }

        super.release();
    }

    public final void onTick()
    {
        Utils.select(keyCode, true, false, true, entityRef);
    }

    public final void onCreate()
    {
        super.onCreate();

        layout = Game.loadLayout(1146915);
    }

    public final boolean handleKey(int key)
    {
        boolean handled = false;

        if (key == 61 || key == 62)
        {
            boolean goBack = false;

            if (key == 62)
            {
                if (!Utils.hasKeypad())
                {
                    goBack = true;
                }
            }

            handled = GameUtils.dispatch(key, ((GameMain)Game.appHolder.value).world.screens);

            if (goBack)
            {
                host.goBack();
            }

            Game.updateHints(this);
        }

        if (!handled && !super.handleKey(key))
        {
            return false;
        }

        return true;
    }

    public final void onLoad()
    {
        super.onLoad();

        Record record = layout.record;

        titleBar = Utils.childBar(record, 1);
        entityRef = Game.findList(record, 2);
        selected = entityRef;
        softKeyBar = Utils.childBar(record, 3);
    }

    public final void onUpdate()
    {
        if (host.lastEvent == 37)
        {
            Game.setEnabled(false, Utils.itemAt(Game.indexOfKey(entityRef, -27), entityRef));

            Game.setEnabled(false, Utils.itemAt(Game.indexOfKey(entityRef, -36), entityRef));
        }

        super.onUpdate();

        Game.updateHints(this);
        Utils.setSoftKey(0, -10, leftKey);
        Utils.setSoftKey(1, 4, rightKey);

        Game.scrollTo((Scrollable) entityRef, 0);
        Utils.select(0, false, false, true, entityRef);
    }

    public KeyScreen(GameItem owner, Resources startPoint, Resources endPoint)
    {
        super(owner, startPoint, endPoint);
        host = owner;
    }
}
