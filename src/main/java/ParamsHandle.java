/**
 * A hold on a loaded resource (GameData.obtain): the asset and its entry reader.
 */
public class ParamsHandle {
    public Asset asset;
    public Record params;

    public ParamsHandle(Asset asset) {
        this.asset = asset;
        this.params = asset != null ? asset.record : null;
    }
}
