/**
 * The look of a character: the resource its frames come from and the frame table.
 */
public class Skin {

    public Asset resource;
    public short[] frames;

    public Skin() {
    }
}
