/**
 * Binds an animated source (a sequence or another node) to a frame of indices (type 36).
 */
public class Binding {
    public Object source;
    public FrameData frame;
}
