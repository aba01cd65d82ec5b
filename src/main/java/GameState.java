/**
 * Container for play state created with fixed sizes: 40 cells, each created up front, and 24
 * flags, all set to -1. It also gets 10 empty effect slots, 4 actor slots and 20 level renderer
 * slots. The finished object is then passed to Util.initState.
 */
public final class GameState {

    // Fields
    public Widget actors[] = null;
    public FrameRenderer levels[] = null;
    public int slotCount;
    public int flags[] = null;
    public SegmentList effects[] = null;
    public Cell cells[] = null;
    public int lives;
    public Record reader;
    public int score;

    // Constructor
    public GameState() {
        actors = null;
        levels = null;
        slotCount = 40;
        effects = new SegmentList[10];
        flags = new int[24];
        for(int i = 0; i < 24; i++)
            flags[i] = -1;
        cells = new Cell[slotCount];
        for(int i = 0; i < slotCount; i++)
            cells[i] = new Cell();
        actors = new Widget[4];
        levels = new FrameRenderer[20];
        Util.initState((byte)11, 250, 40, this);
    }
}
