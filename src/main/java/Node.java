public final class Node
{

	public DataLoader loader;

	public Node[] children;

	public Object[] items;

	public int[] layout2;

	public short id;

	public int align, size;

	public Text	data;

	public int lap;

	public Node parent;

	public int depth, count, total;

	public Object[] values;

	public byte state;

	public Node ( )
	{
		this.state = 0x0;
	}


	/**
	 * Wraps content in a new Text and queues the node for loading at once.
	 */
	public Node ( Text content )
	{
		this.layout2 = null;
		this.data = new Text( content );

		Logic.queueLoad( this );
	}

}
