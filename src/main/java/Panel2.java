/**
 * A soft key of a screen: the label it shows (7 none) and the command it sends, and the widget
 * that shows it.
 */
public final class Panel2
{
	public Actor2 view;
	public Field label;
	public int icon = 7;
	public int command;
}
