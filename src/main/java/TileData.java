/**
 * A plain holder for a tile set's token grids, sheet grids, sizes, offsets, palette, icons and a
 * count. Every array starts null.
 */
public final class TileData
{

    public TileData()
    {
        icons = null;
        tiles = null;
        widths = null;
        heights = null;
        offsets = null;
        frames = null;
        cellsAlt = null;
        cells = null;
    }

    public Token cells[ ][ ];
    public Token cellsAlt[ ][ ];

    public Sheet frames[ ][ ], tiles[ ];
    public short widths[ ];
    public short heights[ ];
    public int offsets[ ];
    public byte palette[ ] = null;
    
    public int count;
    public Token icons[ ];
}
