/**
 * When an item gains focus, writes the world's level into layout object 56.
 */
public final class SlotRefresher extends RecordView
{
    public final void onFocus(Item item) {
        Layout layout = (Layout) GameUtil.getObject(56, record);
        Platform.setLayoutText(new Token(((GameMain) Platform.context.engine).world.flags.level), layout);
    }
}
