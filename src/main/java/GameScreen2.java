/**
 * Screen that starts loading asset 0x20004 in create, reads the anchor, board, menu and owner from
 * that asset's record in init, and in start sets the board's y to the height of the menu's first
 * child image.
 */
public final class GameScreen2 extends BaseScreen {

    public GameScreen2(Context2 ctx, Panel2 fileRec, Panel2 decorRes)
    {
        super(ctx, fileRec, decorRes);
        period = 0;
    }

    public final void create()
    {
        super.create();
        task = Engine.loadAsset(0x20004);
    }

    public final void init()
    {
        super.init();
        // Relies on create having run first, because task is only assigned there.
        Record record = task.record;
        anchor = (Widget) GameUtil.getObject(1, record);
        board = (Animation) GameUtil.getObject(2, record);
        menu = (ScrollPane) GameUtil.getObject(3, record);
        owner = (Widget) GameUtil.getObject(4, record);
    }

    public final void onShow()
    {
        // Sets the left soft key (icon 0, command -10) before the base class shows the screen.
        Context2.setSoftKey(0, -10, backImage);
        super.onShow();
    }

    public final void start()
    {
        super.start();
        Image menuImage = (Image) menu.childAt(0);
        Platform.setPosition(board.x, menuImage.height, board);
    }
}
