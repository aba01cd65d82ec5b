import java.util.Hashtable;

/**
 * Resources kept once loaded, by id; made on first use and kept in Engine.state.
 */
public final class ResourceCache {
    public Hashtable entries = new Hashtable();
}
