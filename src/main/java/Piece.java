/**
 * A piece on the board: its chain of blocks, its type and rotation and the board cell of its
 * rotation centre (column 0-9, row 0-39, row 0 at the top).
 */
public class Piece {

    /** Blocks of the piece; blocks[0] heads the chain that Block.next continues. */
    public Block[] blocks;
    /** Piece type: 0 I, 1 J, 2 L, 3 O, 4 S, 5 T, 6 Z; 7 a single block. */
    public byte type;
    /** 8 marks a piece that never turns (tryPlace accepts any rotation for it). */
    public byte kind;
    public int rotation;
    public int column;
    public int row;
    /** Kick test (0-4) that placed the last rotation. */
    public int kickIndex;
    /** Set while a row sweep (applyToRows) has already moved this piece. */
    public boolean visited;
    public int group;
    public int flags;
    public boolean pushable;
    /** True while the piece lies on the board. */
    public boolean active;
    /** Next piece in a PieceList. */
    public Piece nextPiece;
    public byte displayMode;
    /** Mark given by markPiece: 0 current, 1 queued, 2 held. */
    public byte mark;
    public byte state;
    public byte color;
    /** Board the piece moves on. */
    public Board board;

    public Piece() {
    }

    /**
     * Builds a piece of the given type with its blocks at rotation 0, not yet placed.
     */
    public Piece(byte type) {
        this.type = type;
        // a single block turns in place: tryPlace accepts any rotation for kind 8
        if (type == 7) {
            kind = 8;
        }
        int count = type == 7 ? 1 : 4;
        blocks = new Block[count];
        for (int i = 0; i < count; i++) {
            Block block = new Block();
            block.piece = this;
            block.owner = this;
            block.color = type;
            block.shapeIndex = (byte) i;
            blocks[i] = block;
            if (i > 0) {
                blocks[i - 1].next = block;
            }
        }
        GameData.refreshPiece(true, this);
    }
}
