public final class GameScreen2 extends BaseScreen {

    public GameScreen2(Context2 ctx, Resource fileRec, Resource decorRes)
    {
        super(ctx, fileRec, decorRes);
        period = 0;
    }

    public final void create()
    {
        super.create();
        task = Engine.createTask(0x20004);
    }

    public final void init()
    {
        super.init();
        // Children are read by fixed indices 1 to 4 from the task record created in create(), so
        // create() must run first.
        Record gameObj = task.record;
        anchor = Engine.readChild(gameObj, 1);
        board = Kernel.readAnimation(gameObj, 2);
        menu = Engine.readMenu(gameObj, 3);
        owner = Engine.readChild(gameObj, 4);
    }

    public final void onShow()
    {
        // Shifts the background up by 10 before the base class shows the screen.
        Kernel.shift(0, -10, backImage);
        super.onShow();
    }

    public final void start()
    {
        super.start();
        Image menu2 = (Image) Engine.getContent(0, menu);
        short menuHeight = menu2.height;
        // Keeps the board's x and moves it down by the menu image height, so the board sits just
        // below the menu.
        Kernel.setPosition(board.x, menuHeight, board);
    }
}
