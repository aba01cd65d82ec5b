/**
 * The choices of a computer-run character: its target column.
 */
public class Brain {

    public int targetColumn = -1;

    public Brain() {
    }
}
