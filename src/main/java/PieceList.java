/**
 * A list of the pieces lying on the board, chained through Piece.nextPiece.
 */
public class PieceList {

    public Piece first;
    public int count;

    public PieceList() {
    }
}
