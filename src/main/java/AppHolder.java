/**
 * The app holder: the running app under each name its callers read it by.
 */
public final class AppHolder
{
	public Ctx game;
	public Ctx screen;
	public Ctx host;
	// the seed of the game's random numbers, set when the app starts
	public int seed;
    /** The app under GameUtil.5's name (GameData.app.controller). */
    public Ctx controller;

    /** The app under family C's name (Game.appHolder.value). */
    public Ctx value;
    /** The app under the name GameUtil.4 reads (GameData.stage.active). */
    public Ctx active;

    /** The app under the name family C's GameUtil.6 reads it by (GameData.engine.current). */
    public Ctx current;

	/** The app under the names family B reads it by (Platform.context.app, .engine). */
	public Ctx app;
	public Ctx engine;
	/** The registered inventory state (InventoryState registers itself here). */
	public InventoryState inventory;

	/** The app under the name B's ScreenManager and widgets read it by (Platform.runtime.session). */
	public Ctx session;

}
