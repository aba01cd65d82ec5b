/**
 * Screen that keeps a board animation and a selected index: onKey copies the board's selection
 * into selectedIndex, refresh passes that index back to Engine.select, and dispose drops the board
 * before the base class disposes.
 */
public class BaseScreen extends Screen {

	public Animation board;
	public int selectedIndex;

	public void start() {
		super.start();
		Kernel.prepare(board, 0, true, true);
	}
	
	public final void dispose()
	{
		board = null;
		super.dispose();
	}
	
	public final void refresh()
	{
		Engine.select(selectedIndex, true, false, true, board);
	}
	
    public BaseScreen(Context2 ctx, Panel2 fileRec, Panel2 decorRes)
    {
        super(ctx, fileRec, decorRes);
    }

    public final boolean onKey(Widget2 pointer, int event, int state)
    {
        boolean eventHandled = false;
        // Only event -127 with state 1 whose pointer id matches the board's target counts as
        // handled here; anything else goes to the base class.
        if(event == -127 && state == 1)
	        if(board.targetId == pointer.id)
            {
	                int selection = board.selected;
                
                if(selection != selectedIndex)
                    selectedIndex = selection;
                eventHandled = true;
            }
        if(!eventHandled && !super.onKey(pointer, event, state))
            return false;
        else
            return true;
    }
}
