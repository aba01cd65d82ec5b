/**
 * What a media group is applied for: the groups of one owner.
 */
public final class MediaContext {
    public MediaGroup[] groups;
}
