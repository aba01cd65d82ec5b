public final class Layer
{

	public byte type, flag;
	public boolean available, visible;
	public int offset, threshold, limit, mark, remaining, count;
	public byte[] data;
	public Buffer layout;
	public int[] values;
	public Grid layer;
	public Layer next, prev;

	public Layer ( Grid grid , int type )
	{
		this.type = (byte) type;
		// Only type 4 passes 1 and resets offset afterwards. Every other type passes 4 to its
		// setup call.
		switch (type)
		{
		case 0x4:
		{
			Logic.createLayer( grid , 0x1 , this );
			this.offset = 0x0;
			break;
		}
		case 0x5:
			Logic.prepareLayer( grid , 0x4 , this );
			break;
		case 0x7:
			Logic.loadLayer( grid , 0x4 , this );
			break;
		case 0x0:
			Ops.initLayer( grid , 0x4 , this );
			break;
		case 0x1:
			Logic.initLayer( grid , 0x4 , this );
			break;
		case 0x6:
			Ops.setupLayer( grid , 0x4 , this );
			break;
		case 0x2:
			Logic.setupLayer( grid , 0x4 , this );
			break;
		default:
			Ops.loadLayer( grid , 0x4 , this );
			break;
		}
	}

    // ---- a board layer as GameUtil.7 keeps it ----
    /** The sprites on the layer, its flags (4 overlay, 8 normal), depth and origin. */
    public SpriteList sprites = new SpriteList();
    public int flags;
    public int depth;
    public int x;
    public int y;

    /** An empty layer, as GameUtil.allocate makes one. */
    public Layer() {
    }

}
