/**
 * Shows the session selection number in layout 56 on focus.
 */
public final class SlotRefresher extends RecordView
{
    public final void onFocus(Item item) {
        Layout layout = Platform.layout(record, 56);
        Platform.setLayoutText(Util.numberText(((Game)Platform.context.engine).session.settings.selection), layout);
    }
}
