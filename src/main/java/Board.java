/**
 * A play board: mode and level with their fall timing, the active piece and its layer, landing
 * rules, tiles with their neighbour masks, line goals and the statistics counters.
 */
public class Board {
    public int mode;
    // mode 7 plays the alternate rule set
    public boolean alternate;
    public int level;
    public int levelDelay;
    public int timerBase;
    public int stepDelay;
    public int fallDelay;
    public int minFallDelay;
    public int fallProgress;
    public boolean fastDrop;
    public State status = new State();
    public Piece piece;
    public Layer activeLayer;
    public LayerStore layers = new LayerStore(10);
    public int overlayCount;
    // the active layer counts as landed at or below landingY
    public int landingY;
    public int lastLandingY;
    public boolean locked;
    public int linesCleared;
    public int[] targets = new int[1];
    // the tiles, linked through SceneNode.next, and one neighbour mask per tile index
    public SceneNode tiles;
    public byte[] neighbourMasks = new byte[16];
    // flag words, one bit a flag
    public int[] flags = new int[4];
    public Widget2 display;
    // statistics counters and the score they go with
    public int[] counts = new int[16];
    public short score;
    // Play board fields used by GameUtil.3/.5: 40 rows of 10 cells, row 0 at the top.
    public GameSession game;
    /** Highest row index that may hold blocks; sweeps stop there. */
    public int top;
    public BoardRow[] rows;
    /** Marker cells laid over the board, per row and column. */
    public Block[][] highlightLayer;
    public Block[][] markerLayer;
    /** Pieces lying on the board. */
    public PieceList pieces;

}
