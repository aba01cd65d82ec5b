/**
 * Holds the state of one board tile, which Character.tick reads and writes by typeCode: its grid,
 * sequence, flags on origin and position, and its counters. Every typeCode first runs
 * Logic.initTile on data and then sets a resource key and its own starting values. Several types
 * mark level, counter, limit or accumulator as -1 until later code fills them. Types 8, 9 and the
 * default get a new Sequence, which Character.tick starts or stops for types 8 and 9.
 */
public final class TileState
{

	public byte	initialStage, typeCode, stage, weight, kindCode;
	public int value, column, row, score, points, span, cost, min, limit, max, total,
			interval, wait, offset, phase, speed, rows, accumulator, frame, level, lap, key,
			counter, count, index, mark;
	public int[] heights;
	public boolean enabled, dormant, locked, open, armed, busy, ready, hover, hidden,
			alive, spent, ended, flipped, flag, state, scanned;
	public boolean[][] blocked;
	public Grid grid;
	public Board board;
	public Area position, origin;
	public Block block, exit, entry, target, crate, sink, relay, guardian, vault, pool, cache, hint;
	public Character owner;
	public Widget focus, widget;
	public Sequence sequence;
	public Layer layer, canvas, backdrop;
	public Layer[] layers;
	public Effect effect;
	public Component anchor;
	public Component[] host;
	public Condition path;
	public Link link;
	public Item item;
	public Region region;

	public TileState ( int[] data , int type )
	{
		this.typeCode = (byte) type;

		switch (type)
		{
		case 0x0:
			Logic.initTile( data , this );
			return;
		case 0x1:
			Logic.initTile( data , this );
			this.key = 0xd001a;
			return;
		case 0x2:
			Logic.initTile( data , this );
			this.key = 0x98013;
			return;
		case 0x3:
			Logic.initTile( data , this );
			this.key = 0xe001c;
			return;
		case 0x4:
			Logic.initTile( data , this );
			this.key = 0xa0014;
			return;
		case 0x5:
			Logic.initTile( data , this );
			this.min = -0x1;
			this.limit = -0x1;
			this.max = -0x1;
			this.accumulator = -0x1;
			this.total = -0x1;
			this.counter = -0x1;
			this.level = -0x1;
			this.key = 0xb8017;
			return;
		case 0x6:
			Logic.initTile( data , this );
			this.flag = false;
			this.key = 0xe801d;
			return;
		case 0x7:
			Logic.initTile( data , this );
			this.key = 0x90012;
			return;
		case 0x8:
			Logic.initTile( data , this );
			this.level = -0x1;
			this.key = 0xd801b;
			// This key is the same resource id that Character.tick loads for the frames of the
			// effects it spawns when this type's sequence ends.
			this.sequence = new Sequence();
			return;
		case 0x9:
			Logic.initTile( data , this );
			this.counter = -0x1;
			this.key = 0xc8019;
			this.sequence = new Sequence();
			return;
		case 0xa:
			Logic.initTile( data , this );
			this.level = -0x1;
			this.accumulator = -0x1;
			this.counter = -0x1;
			this.key = 0xb0016;
			return;
		case 0xb:
			Logic.initTile( data , this );
			this.level = -0x1;
			this.kindCode = -0x1;
			this.weight = -0x1;
			// Type 11 starts at stage 6, in both initialStage and stage, with state and flipped
			// already true.
			this.initialStage = 0x6;
			this.stage = 0x6;
			this.key = 0xc0018;
			this.state = true;
			this.flipped = true;
			return;
		default:
			Logic.initTile( data , this );
			this.level = -0x1;
			this.limit = -0x1;
			this.counter = -0x1;
			this.accumulator = -0x1;
			this.key = 0xa8015;
			this.sequence = new Sequence();
			return;
		}
	}

}
