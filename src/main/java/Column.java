/**
 * One row of the board grid: ten node slots and the occupancy mask of the slots in use; extraMask
 * holds cells marked by effects.
 */
public class Column {
    public SceneNode[] nodes = new SceneNode[10];
    public int mask;
    public int extraMask;
}
