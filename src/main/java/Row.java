/**
 * One board row of ten cells; mask has bit c set while cell c holds a block.
 */
public class Row {

    public Block[] cells = new Block[10];
    public int mask;

    public Row() {
    }
}
