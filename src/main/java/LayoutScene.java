/**
 * Family C's screens built from a layout asset (KeyScreen, LevelScreen, MenuLevel): the scene's
 * lifecycle runs their hooks (create -> onCreate, rebuild -> onLoad, onShow -> onUpdate,
 * dispose -> onDestroy and release), and the layout onCreate loads is the scene's resources.
 */
public abstract class LayoutScene extends ActiveScene
{
    // the screen's layout asset (its onCreate loads it)
    public Asset layout;

    public LayoutScene(GameItem owner, Resources startPoint, Resources endPoint)
    {
        super(owner, startPoint, endPoint);
    }

    public final void create()
    {
        super.create();
        onCreate();
        resources = layout;
    }

    public final void rebuild()
    {
        super.rebuild();
        onLoad();
    }

    public final void onShow()
    {
        super.onShow();
        onUpdate();
    }

    public final void dispose()
    {
        onDestroy();
        release();
        super.dispose();
    }
}
