/**
 * A screen that loads its asset in create, then in init takes the anchor, text image, owner and a
 * token from that asset's record and puts the token into the text image. onShow prepares the
 * screen before the base show. start enters the text before the base start.
 */
public final class LoadingScreen extends Screen
{

    // the line of text that moves while the screen waits
    public Image text;

    public LoadingScreen(Context2 context, Panel2 header, Panel2 data)
    {
        super(context, header, data);
    }

    public final void create()
    {
        super.create();
        this.task = Engine.loadAsset(294921);
    }

    public final void init()
    {
        super.init();
        Record record = task.record;
        anchor = (Widget) GameUtil.getObject(1, record);
        text = (Image) GameUtil.getObject(3, record);
        owner = (Widget) GameUtil.getObject(4, record);
        Token token = (Token) GameUtil.getObject(2, record);
        Util.setText(token, text);
    }

    public final void onShow()
    {
        Util.prepareScreen(this);
        super.onShow();
    }

    public final void start()
    {
        text.onEnter();
        super.start();
    }

}
