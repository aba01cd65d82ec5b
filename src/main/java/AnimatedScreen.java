public final class AnimatedScreen extends Panel
{

    public final void dispose()
    {
        frames = null;
        super.dispose();
    }

    /**
     * index must stay within the seven tokens loaded in init.
     */
    public final void animate()
    {
        Util.showText(mode, frames[index]);
    }

    public final void create()
    {
        super.create();
        tile = Util.loadTile(2719827);
    }

    public final void init()
    {
        super.init();
        Record record = tile.record;
        phase = Util.widget(record, 1);
        timer = Platform.counter(record, 2);
        mode = Util.textField(record, 3);
        delay = Util.widget(record, 4);

        // Tokens 5 to 11 of the record become the seven frames.
        frames = new Token[7];
        for(int l = 0; l < 7; l++)
        {
            frames[l] = Util.token(record, 5 + l);
        }
    }
    
    public Token frames[] = null;
    
    public AnimatedScreen(Context2 context, Resource header, Resource data) {
        super(context, header, data);
        // New instances start disabled.
        enabled = false;
    }
}
