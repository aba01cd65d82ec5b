/**
 * The choices of a computer-run character: its target column and the rotation it aims for.
 */
public class Brain {

    public int targetColumn = -1;
    public int targetRotation;
    public int thinkTime;

    public Brain() {
    }
}
