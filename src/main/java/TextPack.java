/**
 * An open text pack: the asset it was read from and its strings (ShortText) by index.
 */
public final class TextPack {
    public Asset asset;
    public Object[] strings;
}
