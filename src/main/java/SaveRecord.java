/**
 * A section of the saved progress under family C's names: read and write its bytes, clear it
 * to the start state. It is a Handler, so the A save code stores and loads it like the others.
 */
public abstract class SaveRecord extends Handler {

    public abstract void read(DataStream stream);

    public abstract void write(DataStream stream);

    public abstract void clear();

    public void onTouchDown(DataStream in) {
        read(in);
    }

    public void onTouchUp(DataStream out) {
        write(out);
    }

    public void onCancel() {
        clear();
    }
}
