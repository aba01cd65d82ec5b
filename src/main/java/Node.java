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

	// ---- the generic object node of TetrisHelper ----
	// A node there is a typed object (typeInfo) with generic slots, counters and flags; as a
	// widget its rectangle is kind (x), offset (y), width and height, offsetX its style byte, and
	// its children are kept in nodes. slots[1] holds the parent once setParent ran.

	public short typeInfo;
	public Object[] slots = new Object[16];
	public int[] counters = new int[8];
	public short[] flags = new short[8];
	public short kind;
	public short offset;
	public short offsetX;
	public short width;
	public short height;
	public java.util.Vector nodes = new java.util.Vector();
	/** Position in the node's byte data (slots[0]) for readByte. */
	public int readPosition;

	public Node(int type)
	{
		this.typeInfo = (short) type;
		this.flags[1] = 1;
	}

	/** A node of a type built on one source node. */
	public Node(int type, Node source)
	{
		this(type);
		this.slots[0] = source;
	}

	/** A node of a type on a source with two indices into it. */
	public Node(int type, Node source, int first, int second)
	{
		this(type, source);
		this.counters[4] = first;
		this.counters[5] = second;
	}

	/** A node of a type on a source with three indices into it. */
	public Node(int type, Node source, int first, int second, int third)
	{
		this(type, source, first, second);
		this.counters[6] = third;
	}

	/** A node of a type built from three source nodes. */
	public Node(int type, Node first, Node second, Node third)
	{
		this(type, first);
		this.slots[2] = second;
		this.slots[3] = third;
	}

	/** Child node index (null past the end). */
	public Node getChild(int index)
	{
		if (index < 0 || index >= nodes.size())
			return null;
		return (Node) nodes.elementAt(index);
	}

	/** Item index of the node's items (a loaded node's objects), or null. */
	public Object nextItem(int index)
	{
		if (items == null || index < 0 || index >= items.length)
			return null;
		return items[index];
	}

	public void setOrigin(short x, short y)
	{
		kind = x;
		offset = y;
	}

	public void setSize(short w, short h)
	{
		width = w;
		height = h;
	}

	public void setBounds(short x, short y, short w, short h)
	{
		setOrigin(x, y);
		setSize(w, h);
	}

	/** Right edge: x plus width, minus one. */
	public short getEnd()
	{
		return (short) (kind + width - 1);
	}

	/** The node the list scrolls: kept in slots[3]. */
	public void setContent(Node content)
	{
		slots[3] = content;
	}

	public void setColor(short[] color)
	{
		slots[8] = color;
	}

	/** Moves the node under a parent (null: off its parent). */
	public void setParent(Node newParent)
	{
		Node old = getParent();
		if (old != null)
			old.nodes.removeElement(this);
		slots[1] = newParent;
		parent = newParent;
	}

	public Node getParent()
	{
		return (Node) slots[1];
	}

	/** A child was attached: it joins the children once. */
	public void notifyAdded(Node child)
	{
		if (!nodes.contains(child))
			nodes.addElement(child);
	}

	/** Inserts a child just before another one (at the end when ref is not a child). */
	public void insertBefore(Node child, Node ref)
	{
		nodes.removeElement(child);
		int at = nodes.indexOf(ref);
		if (at < 0)
			nodes.addElement(child);
		else
			nodes.insertElementAt(child, at);
	}

	/** Finishes building the node: it is marked built (flags[0]). */
	public void commit()
	{
		flags[0] = 1;
	}

	/** Shows the node (flags[1]). */
	public void setActive(boolean active)
	{
		flags[1] = (short) (active ? 1 : 0);
	}

	public void setEnabled(boolean enabled)
	{
		setActive(enabled);
	}

	/** Stacks the active children from the top, each below the one before. */
	public void doLayout()
	{
		short y = 0;
		for (int i = 0; i < nodes.size(); i++)
		{
			Node child = (Node) nodes.elementAt(i);
			if (child.flags[1] != 0 && child.offset < y)
				child.offset = y;
			if (child.flags[1] != 0)
				y = (short) (child.offset + child.height);
		}
		counters[2]++;
	}

	/** Lays the node out again and marks it drawn (flags[3]). */
	public void render()
	{
		doLayout();
		flags[3] = 1;
	}

	public Node getFirst()
	{
		return getChild(0);
	}

	/** The sibling after this one under its parent. */
	public Node getNext()
	{
		Node p = getParent();
		if (p == null)
			return null;
		return p.getChild(p.nodes.indexOf(this) + 1);
	}

	/** Number of children. */
	public int countChain()
	{
		return nodes.size();
	}

	/** Child frame index (a frame node's id is flags[5]). */
	public Node getFrame(int index)
	{
		return getChild(index);
	}

	public void removeFirst()
	{
		if (nodes.size() > 0)
			nodes.removeElementAt(0);
	}

	/** The level the node is on (see TetrisHelper.assignLevel). */
	public byte getLevel()
	{
		return (byte) kind;
	}

	public short getFlag()
	{
		return flags[0];
	}

	/** Keeps the tile chosen for a level. */
	public void chainPair(byte level, short tile)
	{
		counters[6] = level;
		counters[7] = tile;
	}

	/** Size of the node's int storage (slots[0]). */
	public int getCount()
	{
		return slots[0] instanceof int[] ? ((int[]) slots[0]).length : 0;
	}

	/** The node's id (resource id for a loaded node). */
	public int getId()
	{
		return counters[3];
	}

	/** Next byte of the node's byte data (slots[0]). */
	public byte readByte()
	{
		byte[] data = (byte[]) slots[0];
		return data[readPosition++];
	}

	/** Empties the node: slots, items and children go. */
	public void clear()
	{
		for (int i = 0; i < slots.length; i++)
			slots[i] = null;
		items = null;
		nodes.removeAllElements();
	}

	/** Node id of the lookup table in slots[1]. */
	public Node childAt(int id)
	{
		Node[] lookup = (Node[]) slots[1];
		return lookup[id & 32767];
	}

	/** Sends an event (key, value) to a node: it keeps them in counters[4] and [5]. */
	public void setSlotAt(Node target, int key, int value)
	{
		target.counters[4] = key;
		target.counters[5] = value;
	}

	/** Takes the rectangle of a source node. */
	public void visit(Node source)
	{
		setBounds(source.kind, source.offset, source.width, source.height);
		offsetX = source.offsetX;
	}

	/** Resource ids each loaded id depends on, registered by TetrisHelper's loader. */
	public static java.util.Hashtable transitions = new java.util.Hashtable();

	/** Copies up to max ids the resource id depends on into out; returns how many. */
	public static int lookupTransitions(int id, int[] out, short max)
	{
		int[] ids = (int[]) transitions.get(new Integer(id & 32767));
		if (ids == null)
			return 0;
		int count = ids.length < max ? ids.length : max;
		if (count > out.length)
			count = out.length;
		System.arraycopy(ids, 0, out, 0, count);
		return count;
	}

}
