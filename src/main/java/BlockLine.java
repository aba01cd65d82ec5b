/**
 * A line of ten block slots with a value each; activeCount counts the slots holding a block.
 */
public class BlockLine {

    public Block[] blocks = new Block[10];
    public byte[] values = new byte[10];
    public int activeCount;

    public BlockLine() {
    }
}
