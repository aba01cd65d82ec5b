/**
 * Screen that shows a name and one statistic for the tab its field tab holds. create must run before
 * init, because init takes anchor, panel, menu and owner from the record of the task that create
 * loads. onShow writes the name into panel and a label-plus-number text into menu, then lays the
 * screen out.
 */
public final class InfoScreen extends Screen
{

    public Image panel;

    public InfoScreen(Context2 context, Panel2 resource, Panel2 menu, byte tabId) {
        super(context, resource, menu);
        // tab selects the label entry, the statistic and the number format used in onShow.
        tab = tabId;
    }

    public final void create() {
        super.create();
        task = Util.loadTask(229383);
    }

    public final void onEnter() {
        menu.reset();
        super.onEnter();
    }

    public final void init() {
        super.init();
        Record record = task.record;
        anchor = Util.getWidget(record, 1);
        panel = Platform.findImage(record, 0);
        Platform.findImage(record, 2);
        menu = Util.getLayer(record, 3);
        owner = Util.getWidget(record, 4);
    }

    public final void onShow() {
        GameSession player = ((GameScene)host).player;
        // The name text starts with an underscore token, and the mode's name is appended after
        // it.
        Token name = new Token("_");
        Platform.appendText(new Token(Engine.getPlayerRecord(Engine.getPlayerState(player)).chars), name);
        Util.setText(name, panel);
        Token text = new Token(Platform.getEntry(5, 229383));
        // Tab 0 appends entry 6, tab 1 entry 8 and tab 2 entry 7, so any other value leaves only
        // the base entry 5 text.
        if(tab == 0) {
            Platform.appendText(Platform.getEntry(6, 229383).text, text);
        } else
        if(tab == 1) {
            Platform.appendText(Platform.getEntry(8, 229383).text, text);
        } else
        if(tab == 2) {
            Platform.appendText(Platform.getEntry(7, 229383).text, text);
        }
        Util.appendString("\n", text);
        Board2 board = ((GameMain)Platform.host.app).world.board;
        // The statistic comes from Platform.getStat for the current profile and tab, using the
        // shared progress data.
        int result = Platform.getStat(Util.getProfile(player), tab, board);
        int format;
        // The byte passed to appendNumber is 0 for tab 0 and for unknown tabs, 1 for tab 1 and 3
        // for tab 2.
        switch(tab) {
        default:
            format = 0;
            break;

        case 1: // '\001'
            format = 1;
            break;

        case 2: // '\002'
            format = 3;
            break;
        }
        Util.appendNumber(text, result, (byte)format);
        Util.setLayerText(menu, text);
        Util.layoutScreen(this);
        super.onShow();
    }

    public byte tab;
}
