public class Block extends Widget2
{

    public boolean solid;

    public Frame image;

    public boolean animated;

    public boolean frozen;

    public boolean mirrored;

    public void load( Record record )
    {
        Engine.loadWidget( record, this );
        // Image read must come after the widget fields and before the flag byte, matching the
        // record order.
        this.image = (Frame) Engine.readResource( (byte) 21, true, false, record);

        byte flags = Kernel.readByte( record.input );

        // Flag bits: 1 solid, 2 mirrored, 4 frozen, 8 animated.
        this.solid = (flags & 0x01) != 0;
        this.mirrored = (flags & 0x02) != 0;
        this.frozen = (flags & 0x04) != 0;
        this.animated = (flags & 0x08) != 0;

    }

    public void draw( Level graphics )
    {
        if ( this.image == null )
        {
            return;
        }

        // Solid or mirrored blocks stretch the whole frame into the widget bounds; others draw
        // with the frozen and animated flags.
        if ( this.solid || this.mirrored )
        {
            Engine.drawRegion( this.image, this.image.width, this.image.height, (short) 0,
                    (short) 0, (short) 0, (short) 0, this.image.width, this.image.height, this.x, this.y, this.width, this.height,
                    graphics );
        }
        else
        {
            Kernel.drawImage( this.image, this.x, this.y, (short) 0,
                    (short) 0, this.width, this.height, this.frozen, this.animated, graphics );
        }
    }
    // Board cell fields (GameUtil.3/.5): a block of a piece lying on, or falling over, the board.
    public Piece piece;
    public Piece owner;
    public Block next;
    /** Board row (0 top, 39 bottom) and column of the cell. */
    public int row;
    public int column;
    /** Position inside the piece, relative to its rotation centre. */
    public int localX;
    public int localY;
    public Object sprite;
    public BlockPart[] parts;
    public byte state;
    public byte color;
    /** Index of the block in its piece's shape table. */
    public byte shapeIndex;
    public int cellKey;
    public int cellData;
    /** Tile the block belongs to (family L). */
    public TileState tile;

}
