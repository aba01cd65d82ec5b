/**
 * The four values the MG_Impl property may take, in the order of the implementation they pick.
 */
public final class Parser
{
	public Text first;
	public Text second;
	public Text third;
	public Text fourth;

	public Parser()
	{
		first = new Text(0);
		second = new Text(1);
		third = new Text(2);
		fourth = new Text(3);
	}
}
