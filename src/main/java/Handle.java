/**
 * A held resource of a Context: the asset it holds.
 */
public class Handle
{
	public Asset asset;
}
