/**
 * A screen that takes an anchor, a timer image, a text image, an owner widget and seven tokens
 * from the record of the asset that create loads. animate copies the current token into the text
 * image.
 */
public final class AnimatedScreen extends Screen
{

    public final void dispose()
    {
        frames = null;
        super.dispose();
    }

    public final void animate()
    {
        // index must lie in 0..6, and init must have run. After dispose, frames is null.
        Util.setText(frames[index], text);
    }

    public final void create()
    {
        super.create();
        task = Engine.loadAsset(2719827);
    }

    public final void init()
    {
        super.init();
        Record record = task.record;
        anchor = (Widget) GameUtil.getObject(1, record);
        timer = (Image) GameUtil.getObject(2, record);
        text = (Image) GameUtil.getObject(3, record);
        owner = (Widget) GameUtil.getObject(4, record);

        frames = new Token[7];
        for(int i = 0; i < 7; i++)
        {
            frames[i] = (Token) GameUtil.getObject(5 + i, record);
        }
    }
    
    public Token frames[] = null;
    public Image text;
    public Image timer;
    public int index;
    public boolean enabled;
    
    public AnimatedScreen(Context2 context, Panel2 header, Panel2 data) {
        super(context, header, data);
        enabled = false;
    }
}
