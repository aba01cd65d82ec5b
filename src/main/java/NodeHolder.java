/**
 * Holds one scene node.
 */
public class NodeHolder {
    public SceneNode node;
}
