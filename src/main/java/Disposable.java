/**
 * Something that releases what it holds when a scene closes.
 */
public interface Disposable {
    void dispose();
}
