import java.util.Vector;

/**
 * The layers of a board: the free layers ready for reuse, the layer new ones copy, and the sprite
 * masks per slot.
 */
public final class LayerStore {
    public Vector freeList = new Vector();
    public Layer template;
    public SpriteMask[] masks;

    public LayerStore(int maskCount) {
        masks = new SpriteMask[maskCount];
        for (int i = 0; i < maskCount; i++) {
            masks[i] = new SpriteMask();
        }
    }
}
