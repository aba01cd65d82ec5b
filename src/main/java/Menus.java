/**
 * Routes the app's commands (-1 start, -13 pause, -14 menu ...) to the screens: the command
 * becomes the screen it opens.
 */
public final class Menus
{
	public MessageBox messages;
	public Inventory inventory;
    /** Open panels by id (GameUtil.isPanelOpen / closePanel); null where none is open. */
    public Panel[] entries = new Panel[10];

}
