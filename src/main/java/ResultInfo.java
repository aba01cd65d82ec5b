/**
 * What the results of a game show: the entry (resource id) the result text comes from.
 */
public final class ResultInfo {

    public int resourceId;

    public ResultInfo(int resourceId) {
        this.resourceId = resourceId;
    }
}
