/**
 * A control widget: the object that owns it, the id it stands for and its state (0 off, 1 on).
 */
public class Control extends GridCell {
    public Object owner;
    public Object id;
    public int state;
}
