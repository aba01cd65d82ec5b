/**
 * Holds a single Engine reference in the field named bitmap.
 */
public final class EngineHolder {

    // Fields
    public Engine bitmap;

}
