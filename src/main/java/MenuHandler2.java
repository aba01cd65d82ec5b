public final class MenuHandler2 extends SelectionHandler {
    /**
     * Only indices 0 to 3 select a catalog entry and post event -23; others are ignored.
     */
    public final void onSelect(int index) {
        GameApp app = (GameApp) Platform.context.app;
        if (index < 4) {
            Platform.select(app.game.catalog.entries[index], app.game.selection);
            Util.post(-23, app.game.events);
        }

    }

    public final void onClose() {
    }
}
