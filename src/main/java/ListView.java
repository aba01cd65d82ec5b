/**
 * A scrolling list of rows built from an asset (a ScrollPane): topItem and bottomItem are the
 * scroll marks, visibleRows how many rows show at once.
 */
public class ListView extends Scrollable {
    public Asset source;
    public Widget2 topItem;
    public Widget2 bottomItem;
    public int visibleRows;
}
