/**
 * The coming pieces: a preview of queued Piece objects fed from a shuffled bag of the seven
 * types. slots[0] holds a pre-drawn type sequence when fillQueue has run; it is used first.
 */
public class PieceQueue {

    /** The seven piece types the bag and fillQueue draw from. */
    public int[] pieceTypes = { 0, 1, 2, 3, 4, 5, 6 };
    public int[][] slots = new int[1][128];
    /** Entries of slots[0] still unused (0 when fillQueue has not run). */
    public int slotCount;
    public int slotIndex;
    /** The seven-piece bag as GameUtil.shuffleBag fills it; bag is its array. */
    public ByteQueue bagQueue = new ByteQueue(null);
    public byte[] bag = bagQueue.bag;
    public int bagIndex = 7;
    public Piece[] pieces = new Piece[8];
    public int count;
    public GameState state;
    public GameSession game;

    public PieceQueue(GameState state) {
        this.state = state;
    }

    public PieceQueue(GameSession game) {
        this.game = game;
    }

    /** Empties the queue and queues n fresh pieces (at most 8). */
    public void prepare(int n) {
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = null;
        }
        count = 0;
        bagIndex = 7;
        if (n > pieces.length) {
            n = pieces.length;
        }
        for (int i = 0; i < n; i++) {
            pieces[count++] = newPiece();
        }
    }

    /** Hands out the head piece and queues a new one behind the others. */
    public Piece take() {
        if (count == 0) {
            pieces[count++] = newPiece();
        }
        Piece head = pieces[0];
        for (int i = 1; i < count; i++) {
            pieces[i - 1] = pieces[i];
        }
        pieces[count - 1] = newPiece();
        head.nextPiece = null;
        return head;
    }

    /** A piece of the next type, on the game's board. */
    Piece newPiece() {
        Piece piece = new Piece(nextType());
        if (game != null) {
            piece.board = game.board;
        }
        return piece;
    }

    /** The next type: from the pre-drawn slots while they last, else from the bag. */
    public byte nextType() {
        if (slotIndex < slotCount) {
            return (byte) slots[0][slotIndex++];
        }
        if (bagIndex >= bag.length) {
            // a fresh shuffled bag (GameUtil.shuffleBag), so each type comes once per seven pieces
            GameUtil.shuffleBag(bagQueue);
            bagIndex = 0;
        }
        return (byte) pieceTypes[bag[bagIndex++]];
    }
}
