/**
 * A handler that shows values in the widgets of an entry reader when its item takes the focus.
 */
public abstract class RecordView
{
    public Record record;

    public abstract void onFocus(Item item);
}
