/**
 * Screen whose text field is filled from token 2 of tile 294921 and started when the screen
 * starts.
 */
public final class LoadingScreen extends Screen
{

    public LoadingScreen(Context2 context, Resource header, Resource data)
    {
        super(context, header, data);
    }

    public final void create()
    {
        super.create();
        // tile must be loaded here because init reads tile.record.
        this.tile = Util.loadTile(294921);
    }

    public final void init()
    {
        super.init();
        Record record = tile.record;
        phase = Util.widget(record, 1);
        mode = Util.textField(record, 3);
        delay = Util.widget(record, 4);
        Token text = Util.token(record, 2);
        Platform.setValue(mode, text);
    }

    public final void onShow()
    {
        Util.prepareScreen(this);
        super.onShow();
    }

    public final void onStart()
    {
        mode.start();
        super.onStart();
    }

}
