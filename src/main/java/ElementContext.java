/**
 * What screen elements are built for: the screen that asked and its resource.
 */
public class ElementContext {

    public Context2 owner;
    public int resourceId;

    public ElementContext(Context2 owner, int resourceId) {
        this.owner = owner;
        this.resourceId = resourceId;
    }
}
